/*
 * Runnable whose run simply finishes the activity it was built with, so a close can be posted.
 */
package com.tormelin;

class FinishActivityTask implements Runnable {
    final BaseActivity activity;

    FinishActivityTask(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}

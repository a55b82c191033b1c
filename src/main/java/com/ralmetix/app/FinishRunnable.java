/*
 * Runs the activity's onClose hook and then finishes it, calling onClose before finish rather than
 * after as the exit click listeners do.
 */
package com.ralmetix.app;

/**
 * 关闭Activity的回调函数。
 */
class FinishRunnable implements Runnable {
    final BaseActivity activity;

    FinishRunnable(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void run() {
        activity.onClose();
        activity.finish();
    }

}

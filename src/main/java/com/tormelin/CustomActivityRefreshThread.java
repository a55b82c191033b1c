/*
 * Background loop that, until the activity's isStopped flag is set, posts an empty message to the
 * refresh handler and then sleeps.
 */
package com.tormelin;

class CustomActivityRefreshThread extends Thread {
    final CustomActivity activity;

    CustomActivityRefreshThread(CustomActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        while (!activity.isStopped) {
            if (activity.refreshHandler != null) {
                activity.refreshHandler.sendEmptyMessage(0);
            }
            try {
                // 120000 ms is two minutes. An interrupt ends the sleep early, after which
                // isStopped is checked again.
                Thread.sleep(120000L);
            }

            catch (InterruptedException e) {
            }
        }
    }

}

/*
 * Runs once on the update timer's thread and only marks the ad update as loading.
 */
package com.tormelin.zone;

import java.util.TimerTask;

class AdUpdateTask extends TimerTask {
    @Override
    public void run() {
        AdUpdateManager.markLoading();
    }
}

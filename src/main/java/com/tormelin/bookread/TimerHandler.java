/*
 * Handler behind EyestrainManager.timerHandler: message 0 opens the eye-rest screen over the top
 * activity, and other codes get the default Handler behaviour.
 */
package com.tormelin.bookread;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                EyestrainManager.launchEyestrainActivity();
                break;
            default:
                super.handleMessage(msg);
        }
    }
}

/*
 * Handler that calls refreshUi on its activity for every message, whatever its what or contents.
 * It runs on the creating thread's looper.
 */
package com.tormelin;

import android.os.Handler;
import android.os.Message;

class CustomActivityHandler extends Handler {
    final CustomActivity activity;

    CustomActivityHandler(CustomActivity a) {
        activity = a;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        activity.refreshUi();
    }
}

/*
 * Starts a new CreateFileTask for every message it receives, whatever its what value, so each
 * message triggers one storage setup run.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class HomeCreateFileHandler extends Handler {
    final Changdu activity;

    HomeCreateFileHandler(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        new CreateFileTask(this).execute(new Void[0]);
    }
}

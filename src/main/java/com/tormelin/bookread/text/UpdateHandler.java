/*
 * Finishes the activity for any message it receives, whatever its code or contents.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
    final TextViewerActivity activity;

    UpdateHandler(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.finish();
    }
}

/*
 * Reloads the activity's content, with false as the argument, for every message whatever its code.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReloadHandler extends Handler {

    final TextViewerActivity activity;

    ReloadHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.reloadContent(false);
    }
}

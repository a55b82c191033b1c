/*
 * Starts a new PageCheckThread for each message, but only when the reader view exists and is ready
 * and the activity is not exiting.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class PageCheckHandler extends Handler {

    final TextViewerActivity activity;

    PageCheckHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.readerView != null && !activity.isExiting && activity.readerView.isReady()) {
            // 检测页签
            new PageCheckThread(this).start();
        }
    }
}

/*
 * Treats each message's what value as a progress percent and passes it to
 * SmartSplitChapter.updateProgress on the thread whose looper the handler uses.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class SplitMessageHandler extends Handler {
    final SmartSplitChapter splitChapter;

    SplitMessageHandler(SmartSplitChapter splitChapter) {
        this.splitChapter = splitChapter;
    }

    public void handleMessage(Message msg) {
        int progress = msg.what;
        splitChapter.updateProgress(progress);
    }
}

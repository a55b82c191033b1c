/*
 * Prepares the page drawer, when the reader view has one, on every message. It then calls
 * onReadReady on the activity only once, because readyHandled blocks later messages such as the
 * one InitFinishHandler posts.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * 初始化读完毕
 *
 */
class InitReadyHandler extends Handler {

    final TextViewerActivity activity;

    InitReadyHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.readerView != null) {
            if (activity.readerView.getPageDrawer() != null) {
                activity.readerView.getPageDrawer().prepare();
            }
        }

        if (!activity.readyHandled) {
            activity.readyHandled = true;
            activity.onReadReady();
        }
    }
}

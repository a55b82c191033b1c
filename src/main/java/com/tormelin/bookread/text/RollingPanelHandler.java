/*
 * Toggles the reader activity's rolling panel and then tells the reader view whether the panel is
 * now visible. A MotionEvent in obj supplies the raw screen point passed to toggle; otherwise null
 * is passed. Message code 0 makes the second toggle argument true.
 */
package com.tormelin.bookread.text;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

class RollingPanelHandler extends Handler {

    final TextViewerActivity activity;

    RollingPanelHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.rollingPanel != null) {
            PointF node = null;
            if (msg.obj != null && msg.obj instanceof MotionEvent) {
                MotionEvent event = (MotionEvent) msg.obj;
                node = new PointF(event.getRawX(), event.getRawY());
            }
            activity.rollingPanel.toggle(node, msg.what == 0);
            activity.readerView.setRollingPanelVisable(activity.rollingPanel.isPanelVisible());
        }
    }
}

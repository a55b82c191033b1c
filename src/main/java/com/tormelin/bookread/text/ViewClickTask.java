/*
 * On confirm, finds the view with the stored id, tags it with a ViewTag built from true and clicks
 * it. The tag is set before performClick, so the click handler can read it. A missing view is
 * ignored, and cancel and key events do nothing.
 */
package com.tormelin.bookread.text;

import android.view.KeyEvent;
import android.view.View;

import com.tormelin.tips.TipCallback;

class ViewClickTask implements TipCallback {
    final TextViewerActivity activity;
    private final int viewId;

    ViewClickTask(TextViewerActivity to, int viewId) {
        this.activity = to;
        this.viewId = viewId;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        View aimView = this.activity.findViewById(this.viewId);
        if (aimView != null) {
            aimView.setTag(this.activity.new ViewTag(true));
            aimView.performClick();
        }
    }

    @Override
    public void onKey(int keyCode, KeyEvent event) {
    }
}

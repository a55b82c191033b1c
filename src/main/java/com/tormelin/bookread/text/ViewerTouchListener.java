/*
 * Consumes a touch-down while the reader view shows the rolling panel, forwarding the event as
 * message code 0 to the rolling panel handler. Every other touch returns false and passes on to
 * the view.
 */
package com.tormelin.bookread.text;

import android.view.MotionEvent;
import android.view.View;

class ViewerTouchListener implements View.OnTouchListener {

    final TextViewerActivity activity;

    ViewerTouchListener(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking strips the pointer index bits that multi-touch actions carry.
        final int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
        if (actionMasked == MotionEvent.ACTION_DOWN && activity.readerView != null && activity.readerView.isRollingShow()) {
            activity.rollingPanelHandler.sendMessage(activity.rollingPanelHandler.obtainMessage(0, event));
            return true;
        }
        return false;
    }
}

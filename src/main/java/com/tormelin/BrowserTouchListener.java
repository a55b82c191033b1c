/*
 * Touch listener that dismisses the browser's overlays when a finger goes down. It returns false,
 * so the view still receives and handles every touch event.
 */
package com.tormelin;

import android.view.MotionEvent;
import android.view.View;

class BrowserTouchListener implements View.OnTouchListener {
    final BaseBrowserActivity activity;

    BrowserTouchListener(BaseBrowserActivity a) {
        activity = a;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            activity.dismissOverlays();
        }
        return false;
    }
}

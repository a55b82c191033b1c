/*
 * Returning true for every touch stops the view's own touch handling, so its click listeners never
 * fire.
 */
package com.tormelin.zone.chapterbuy;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes all touch events.
 */
class TouchConsumeListener implements View.OnTouchListener {
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}

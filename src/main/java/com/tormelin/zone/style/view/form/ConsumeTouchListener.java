/*
 * Intercepts every touch event by always returning true. Neither the event nor the owning form is
 * inspected.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;

import com.tormelin.common.view.OnTouchInterceptListener;

class ConsumeTouchListener implements OnTouchInterceptListener {
    final StyleCommentFormView owner;
    ConsumeTouchListener(StyleCommentFormView parent) {
        this.owner = parent;
    }

    @Override
    public boolean onTouchIntercept(MotionEvent event) {
        return true;
    }
}

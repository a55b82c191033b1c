/*
 * Turns a touch on one view into a click on a target view. A lift is ignored when
 * AppHelper.checkState rejects it; the check is keyed by the touched view's hash code, with 1000
 * as its interval argument.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.helper.AppHelper;

class DebouncedTouchListener implements View.OnTouchListener {
    final StyleCommentFormView owner;
    private final View target;
    DebouncedTouchListener(StyleCommentFormView parent, View target) {
        this.owner = parent;
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_UP:
                // When the check fails, the event is reported as not handled and the target keeps
                // its pressed state.
                if (!AppHelper.checkState(v.hashCode(),1000)) {
                    return result;
                }

                // The target is clicked and then un-pressed, so it does not stay highlighted.
                target.performClick();
                target.setPressed(false);
                break;
            case MotionEvent.ACTION_CANCEL:
                target.setPressed(false);
                break;
        }
        // All other actions, including down and move, are reported as handled without touching the
        // target.
        result = true;
        return result;
    }
}

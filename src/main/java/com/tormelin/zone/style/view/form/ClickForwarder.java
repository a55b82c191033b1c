/*
 * Redirects a click on one view to a target view by calling performClick on it, so the target's
 * own listener runs as if the target had been tapped directly.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

/**
 * Forwards clicks to another view
 */
class ClickForwarder implements View.OnClickListener {
    
    private final View target;
    final StyleCommentFormView view;

    ClickForwarder(StyleCommentFormView view, View target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        this.target.performClick();
    }
}

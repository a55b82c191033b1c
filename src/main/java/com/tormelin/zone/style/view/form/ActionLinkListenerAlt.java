package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * Click handler that opens the given url through ActionDispatcher, using the form view's context
 * as the host activity.
 */
class ActionLinkListenerAlt implements View.OnClickListener {
    final StyleCommentFormView formView;
    private final String url;
    private final String title;

    ActionLinkListenerAlt(StyleCommentFormView formView, String url, String title) {
        this.formView = formView;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Dispatches only if this view was not clicked in the last 1000 ms; the form view's
        // context must be an Activity or the cast throws.
        if (AppHelper.checkState(v.hashCode(), 1000))
            ActionDispatcher.openAction((Activity) formView.getContext(), url, title);
    }
}

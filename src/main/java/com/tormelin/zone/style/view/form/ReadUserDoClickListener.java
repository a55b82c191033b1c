/*
 * Dispatches a StyleWinMixFormView link when clicked. URLs whose parsed action is readuserdo go
 * through ActionDispatcher with a ReadUserDoRefreshCallback, so a failure refreshes the view. All
 * other URLs go through the activity's dispatcher, and nothing happens when the view has no
 * activity.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.ndaction.NdAction;

/**
 * Click listener for read user action
 */
class ReadUserDoClickListener implements View.OnClickListener {
    
    private final String url;
    final StyleWinMixFormView view;

    ReadUserDoClickListener(StyleWinMixFormView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // Handle read user action click
        Activity activity = this.view.getActivity();
        if (activity != null) {
            // A URL that fails to parse yields null and falls through to the general dispatch
            // branch.
            NdAction.Entity action = NdAction.Entity.parse(url);
            if (action != null && "readuserdo".equals(action.getAction())) {
                // Execute read user action
                ActionDispatcher.dispatch(
                        activity, 
                        this.url, 
                        "", 
                        null, 
                        new ReadUserDoRefreshCallback(this)
                );
            } else {
                // Dispatch other actions
                ActionDispatcher.from(activity).dispatch(null, this.url, null, null, true);
            }
        }
    }
}

/*
 * Click listener that opens the stored URL as an action through ActionDispatcher.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

class PageFormLinkListener implements View.OnClickListener {
    final StyleWidgetPageFormView view;
    private final String url;

    PageFormLinkListener(StyleWidgetPageFormView view, String url) {
        this.view = view;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        // The view's context is cast to Activity, so this throws a ClassCastException unless the
        // view is hosted by an Activity.
        ActionDispatcher.openAction((Activity) view.getContext(), url, null);
    }
}

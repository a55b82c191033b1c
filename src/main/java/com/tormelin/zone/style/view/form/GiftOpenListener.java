/*
 * On click, opens a fixed URL with its title through ActionDispatcher.openAction.
 */
package com.tormelin.zone.style.view.form;

import android.app.Activity;
import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

class GiftOpenListener implements View.OnClickListener {

    private final String url;
    private final String title;
    final StyleLinearScrollingGiftFormView formView;

    GiftOpenListener(StyleLinearScrollingGiftFormView holder, String url, String title) {
        this.formView = holder;
        this.url = url;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // The form's context is cast to Activity, so the form must live in an Activity or the
        // click throws ClassCastException.
        ActionDispatcher.openAction((Activity) formView.getContext(), this.url, this.title);
    }
}

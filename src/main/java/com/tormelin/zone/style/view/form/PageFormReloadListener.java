/*
 * Click listener that calls reload() on its page form view, ignoring which view was clicked.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

class PageFormReloadListener implements View.OnClickListener {
    final StyleWidgetPageFormView view;

    PageFormReloadListener(StyleWidgetPageFormView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.view.reload();
    }
}

/*
 * Click listener that calls refresh() on its page form view; the clicked view itself is not used.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

class PageFormRefreshListener implements View.OnClickListener {
    final StyleWidgetPageFormView view;

    PageFormRefreshListener(StyleWidgetPageFormView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.refresh();
    }
}

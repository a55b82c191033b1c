/*
 * Closes the popup window given at construction on any click of its view; with a null popup,
 * clicks do nothing.
 */
package com.tormelin.common.guide;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissClickListener implements View.OnClickListener {

    private final PopupWindow popupWindow;

    PopupDismissClickListener(GuideHandler handler, PopupWindow popupWindow) {
        super();
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}

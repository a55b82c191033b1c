/*
 * Closes its popup on BACK or MENU and reports those keys as handled even when the popup is null.
 * Any other key returns false and is passed on. Both key down and key up events match.
 */
package com.tormelin.common.guide;

import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

class PopupDismissKeyListener implements View.OnKeyListener {

    private final PopupWindow popupWindow;

    PopupDismissKeyListener(GuideHandler handler, PopupWindow popupWindow) {
        super();
        this.popupWindow = popupWindow;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }

            return true;
        }

        return false;
    }
}

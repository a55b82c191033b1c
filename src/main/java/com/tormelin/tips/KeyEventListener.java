/*
 * Passes every key event on a tip dialog to the callback's onKey(). It returns false, so the
 * dialog still handles the key through its own default processing.
 */
package com.tormelin.tips;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyEventListener implements DialogInterface.OnKeyListener {
    final BaseTip tip;
    private final TipCallback callback;

    KeyEventListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (callback != null) {
            callback.onKey(keyCode, event);
        }
        // Returning false leaves the event unconsumed, for example so that back-key handling still
        // reaches the dialog.
        return false;
    }
}

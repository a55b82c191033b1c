/*
 * Handles a tip dialog's negative button by forwarding the click to the caller's
 * TipCallback.onCancel(), when a callback was given.
 */
package com.tormelin.tips;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BaseTip tip;
    private final TipCallback callback;

    CancelClickListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}

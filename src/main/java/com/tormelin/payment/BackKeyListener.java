package com.tormelin.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key on the confirm dialog: like cancel, it closes the dialog and ends the run as failed.
 */
class BackKeyListener implements DialogInterface.OnKeyListener {
    final PaymentHandler payHandler;

    BackKeyListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key release acts, so one press sends one failure, not two (down and up).
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            payHandler.sendStep(PaymentHandler.MSG_FAIL);
            return true;
        }
        return false;
    }
}

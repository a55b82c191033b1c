package com.tormelin.payment;

import android.content.DialogInterface;

/**
 * Forgets the chapter buy dialog once it is closed.
 */
class PayDismissListener implements DialogInterface.OnDismissListener {
    final PaymentHandler payHandler;

    PayDismissListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // onDismiss runs on every close, whether by button, back key or cancel.
        payHandler.payDialog = null;
    }
}

package com.tormelin.payment;

import android.content.DialogInterface;

/**
 * Cancel on the success dialog: it only closes the dialog; the purchase stays made.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    final PaymentHandler payHandler;

    ConfirmClickListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is sent to the handler; the purchase and its state stay as they are.
        dialog.dismiss();
    }
}

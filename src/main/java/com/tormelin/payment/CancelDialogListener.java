/*
 * Closes the dialog whose button was pressed and moves the PaymentHandler it was built with to its
 * failure step, MSG_FAIL.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler payHandler;

    CancelDialogListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        payHandler.sendStep(PaymentHandler.MSG_FAIL);
    }

}

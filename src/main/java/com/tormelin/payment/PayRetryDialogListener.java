/*
 * Retry button for PaymentHandler's error dialogs: queues MSG_DO_PAY so the pay task runs again,
 * then closes the dialog.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

class PayRetryDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler payHandler;

    PayRetryDialogListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        payHandler.sendStep(PaymentHandler.MSG_DO_PAY);
        dialog.dismiss();
    }

}

package com.tormelin.payment;

import android.content.DialogInterface;

/**
 * Confirm on the success dialog: the paid content is then fetched through the result task.
 */
class PaySuccessConfirmListener implements DialogInterface.OnClickListener {
    final PaymentHandler payHandler;

    PaySuccessConfirmListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closed first, so the dialog is gone before the pay step starts.
        dialog.dismiss();
        payHandler.confirmAndPay(false);
    }
}

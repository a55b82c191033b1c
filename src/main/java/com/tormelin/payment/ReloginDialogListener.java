/*
 * Pay button of PaymentHandler's MSG_PREPARE confirm dialog: closes it, copies the temporary
 * purchase-hint flag into the enabled flag and queues MSG_DO_PAY to start the pay task.
 */
package com.tormelin.payment;

import android.content.DialogInterface;

import com.tormelin.helper.AppHelper;

class ReloginDialogListener implements DialogInterface.OnClickListener {
    final PaymentHandler payHandler;

    ReloginDialogListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppHelper.setPurchaseHintEnabled(AppHelper.isPurchaseHintTmp());
        payHandler.sendStep(PaymentHandler.MSG_DO_PAY);
    }

}

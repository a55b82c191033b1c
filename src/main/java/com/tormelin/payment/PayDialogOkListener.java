/*
 * OK view of the chapter purchase dialog: does what the fail path does (closes the pay dialog,
 * sets both hint flags to true, queues MSG_FAIL), then passes the clicked view and the chapter
 * listener to the download menu when one is set.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.helper.AppHelper;

class PayDialogOkListener implements View.OnClickListener {
    final PaymentHandler payHandler;

    PayDialogOkListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onClick(View v) {
        if (payHandler.payDialog != null) {
            payHandler.payDialog.dismiss();
        }
        AppHelper.setPurchaseHintTmp(true);
        AppHelper.setPurchaseHintEnabled(true);
        payHandler.sendStep(PaymentHandler.MSG_FAIL);
        if (payHandler.payParams != null)
            payHandler.payParams.onItemClick(v, payHandler.chapterListener);
    }

}

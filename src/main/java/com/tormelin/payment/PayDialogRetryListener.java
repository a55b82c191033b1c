/*
 * Confirm action of the chapter purchase dialog: closes the pay dialog, turns the temporary
 * checkbox choice into the enabled purchase-hint setting and queues MSG_DO_PAY to run the pay
 * task.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class PayDialogRetryListener implements ChapterBuyViews.ConfirmCallback {
    final PaymentHandler payHandler;

    PayDialogRetryListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onConfirm(View view) {
        if (payHandler.payDialog != null) {
            payHandler.payDialog.dismiss();
        }
        AppHelper.setPurchaseHintEnabled(AppHelper.isPurchaseHintTmp());
        payHandler.sendStep(PaymentHandler.MSG_DO_PAY);
    }
}

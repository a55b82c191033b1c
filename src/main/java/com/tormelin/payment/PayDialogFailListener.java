/*
 * Back-out action of the chapter purchase dialog: closes the handler's pay dialog if there is one,
 * sets both purchase-hint flags to true and queues MSG_FAIL to end the run.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class PayDialogFailListener implements ChapterBuyViews.ViewCallback {
    final PaymentHandler payHandler;

    PayDialogFailListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onAction(View target) {
        if (payHandler.payDialog != null) {
            payHandler.payDialog.dismiss();
        }
        AppHelper.setPurchaseHintTmp(true);
        AppHelper.setPurchaseHintEnabled(true);
        payHandler.sendStep(PaymentHandler.MSG_FAIL);
    }

}

/*
 * Done callback for the recharge result dialog that ends the payment run by queueing MSG_FAIL on
 * the handler.
 */
package com.tormelin.payment;

import com.tormelin.zone.chapterbuy.RechargeDialogHelper;

class PayFailCallback implements RechargeDialogHelper.DoneCallback {
    final PaymentHandler payHandler;

    PayFailCallback(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onDone() {
        payHandler.sendStep(PaymentHandler.MSG_FAIL);
    }
}

package com.tormelin.payment;

import com.tormelin.common.ResultMessage;

/**
 * Gets the pay task's result; the handler picks the next step from it.
 */
class PayTaskCallback implements PaymentHelper.PayCallback {
    final PaymentHandler payHandler;

    PayTaskCallback(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onPayResult(ResultMessage result) {
        // Runs on the main thread, since the pay task calls it from onPostExecute.
        payHandler.handleResult(result);
    }
}

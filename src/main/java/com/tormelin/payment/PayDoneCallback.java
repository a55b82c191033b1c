package com.tormelin.payment;

import com.tormelin.common.ResultMessage;

/**
 * Gets the result task's end: the result goes to the subclass, then the download step follows.
 */
class PayDoneCallback implements PaymentHelper.DoneCallback {
    final PaymentHandler payHandler;

    PayDoneCallback(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onDone(ResultMessage result, PaymentEntity entity) {
        if (result == null) {
            // A missing result counts as no data, so neither onResult nor the bundle ever sees
            // null.
            result = new ResultMessage(PaymentHelper.CODE_NO_DATA);
        }
        // The subclass sees the result before the bundle is filled and the next step is sent.
        payHandler.onResult(result, entity);
        payHandler.resultBundle.putParcelable(PaymentHandler.RESULT_MESSAGE_KEY, result);
        // Only code 10000 counts as a success.
        payHandler.sendStep(result.getCode() == 10000 ? PaymentHandler.MSG_DOWNLOAD_DONE
                : PaymentHandler.MSG_DOWNLOAD_FAIL);
    }
}

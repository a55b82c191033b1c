/*
 * Keeps the inverse of the purchase dialog's checkbox in the temporary hint flag (checked gives
 * false), which PayDialogRetryListener copies into the enabled flag on confirm.
 */
package com.tormelin.payment;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class PayProgressListener implements ChapterBuyViews.SelectCallback {
    final PaymentHandler payHandler;

    PayProgressListener(PaymentHandler payHandler) {
        this.payHandler = payHandler;
    }

    @Override
    public void onSelected(View view, boolean isChecked) {
        AppHelper.setPurchaseHintTmp(!isChecked);
    }

}

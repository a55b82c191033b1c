/*
 * Flips the selected state of the auto-buy toggle in the batch download dialog on each tap;
 * BatchDownloadConfirmListener reads that state.
 */
package com.tormelin.bookread.text;

import android.view.View;

class BatchPaymentToggleListener implements View.OnClickListener {
    final BatchDownloadMessageHandler handler;
    BatchPaymentToggleListener(BatchDownloadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        view.setSelected(!view.isSelected());
    }
}

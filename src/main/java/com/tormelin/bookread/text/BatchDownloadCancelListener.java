/*
 * Negative-button handler of the batch download confirm dialog: it closes the dialog, then asks
 * ChapterBuyHelper to cancel the pending payment.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class BatchDownloadCancelListener implements DialogInterface.OnClickListener {
    final BatchDownloadMessageHandler handler;

    BatchDownloadCancelListener(BatchDownloadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        ChapterBuyHelper.cancelPayment(false, false);
    }
}

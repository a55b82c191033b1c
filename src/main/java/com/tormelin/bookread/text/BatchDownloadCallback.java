/*
 * Dismiss listener that BatchDownloadMessageHandler passes to ChapterBuyHelper.showPayError;
 * closing the pay-error view triggers no action here.
 */
package com.tormelin.bookread.text;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class BatchDownloadCallback implements ChapterBuyHelper.DismissListener {
    final BatchDownloadMessageHandler handler;

    BatchDownloadCallback(BatchDownloadMessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
    }
}

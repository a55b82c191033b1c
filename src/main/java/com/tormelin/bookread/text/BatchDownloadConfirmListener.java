/*
 * Positive-button handler of the batch download confirm dialog: it saves the auto-buy toggle's
 * selected state as the auto-buy setting, then reloads chapters through ChapterBuyHelper.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;
import android.view.View;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class BatchDownloadConfirmListener implements DialogInterface.OnClickListener {
    final BatchDownloadMessageHandler handler;
    private final View view;

    BatchDownloadConfirmListener(BatchDownloadMessageHandler handler, View view) {
        this.handler = handler;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A null toggle counts as unselected, so auto-buy is turned off.
        ChapterBuyHelper.setAutoBuyEnabled(view != null && view.isSelected());
        ChapterBuyHelper.reloadChapters();
    }
}

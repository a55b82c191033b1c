package com.tormelin.bookread.text;

import android.content.DialogInterface;

import com.tormelin.zone.chapterbuy.ChapterBuyHelper;

class ConfirmExitListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    ConfirmExitListener(TextViewerActivity to) {
        this.activity = to;
    }

    /**
     * Stops the book's chapter purchase task, then ends the reading session.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ChapterBuyHelper.cancelPayment(true, false);
        this.activity.finish();
    }
}

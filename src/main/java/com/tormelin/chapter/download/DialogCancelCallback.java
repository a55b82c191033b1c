/*
 * Completion callback for the recharge dialog that cancels the dialog held by the given
 * ChapterDownloadInfo, doing nothing when the info or its dialog is null.
 */
package com.tormelin.chapter.download;

import com.tormelin.zone.chapterbuy.RechargeDialogHelper;

class DialogCancelCallback implements RechargeDialogHelper.DoneCallback {
    final ChapterBuyer owner;
    private final ChapterDownloadInfo dialog;

    DialogCancelCallback(ChapterBuyer ownerArg, ChapterDownloadInfo dialogArg) {
        owner = ownerArg;
        dialog = dialogArg;
    }

    @Override
    public void onDone() {
        if (dialog != null && dialog.getDialog() != null) {
            dialog.getDialog().cancel();
        }
    }
}

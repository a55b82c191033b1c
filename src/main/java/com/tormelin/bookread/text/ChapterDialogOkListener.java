/*
 * Handles the confirm action of the chapter buy dialog: it closes the dialog, clears waiting, then
 * asks the activity to retry the chapter with the scroll flag captured when the dialog was built.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class ChapterDialogOkListener implements ChapterBuyViews.ConfirmCallback {
    final ChapterDialogPullCallback parent;
    private final boolean autoScroll;
    private final ChapterDownloadInfo chapter;

    ChapterDialogOkListener(ChapterDialogPullCallback parent, boolean autoScroll, ChapterDownloadInfo chapter) {
        this.parent = parent;
        this.autoScroll = autoScroll;
        this.chapter = chapter;
    }

    @Override
    public void onConfirm(View v) {
        if (parent.parent.activity.buyDialog != null) {
            parent.parent.activity.buyDialog.dismiss();
        }
        parent.parent.activity.hideWaiting();
        if (parent.parent.activity.readerView != null) {
            parent.parent.activity.readerView.resetPaginator();
        }
        // The lasting hint setting takes whatever the dialog's checkbox left in the temporary flag
        // through ChapterWaitingToggleListener.
        AppHelper.setPurchaseHintEnabled(AppHelper.isPurchaseHintTmp());
        // A null chapter counts as not finished for the last argument.
        parent.parent.activity.retryChapter(false, autoScroll, (chapter != null && chapter.isFinished()));
    }
}

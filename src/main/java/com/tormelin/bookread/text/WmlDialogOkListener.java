/*
 * Confirm handler for the buy dialog built by WmlDialogPullCallback; it closes the dialog and
 * moves the activity to the next chapter with the scroll, jump and playbook options captured when
 * the dialog was built.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class WmlDialogOkListener implements ChapterBuyViews.ConfirmCallback {
    final WmlDialogPullCallback parent;
    private final boolean autoScroll;
    private final int jumpState;
    private final boolean autoPlaybook;
    private final ChapterDownloadInfo chapter;

    WmlDialogOkListener(WmlDialogPullCallback parent, boolean autoScroll, int jumpState, boolean autoPlaybook, ChapterDownloadInfo chapter) {
        this.parent = parent;
        this.autoScroll = autoScroll;
        this.jumpState = jumpState;
        this.autoPlaybook = autoPlaybook;
        this.chapter = chapter;
    }

    @Override
    public void onConfirm(View v) {
        // checkState is keyed by the view's hash code with 1000 as its second argument; when it
        // returns false the whole confirm is skipped.
        if (AppHelper.checkState(v.hashCode(), 1000)) {
            if (parent.viewer.activity.buyDialog != null) {
                parent.viewer.activity.buyDialog.dismiss();
            }
            parent.viewer.activity.hideWaiting();
            if (parent.viewer.activity.readerView != null) {
                parent.viewer.activity.readerView.resetPaginator();
            }
            // The lasting hint setting takes the temporary flag as WaitingToggleListener left it.
            AppHelper.setPurchaseHintEnabled(AppHelper.isPurchaseHintTmp());
            parent.viewer.activity.gotoNextChapter(false, autoScroll, jumpState, autoPlaybook, chapter != null && chapter.isFinished());
        }
    }
}

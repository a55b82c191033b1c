/*
 * Handles the cancel action of the chapter buy dialog shown by ChapterDialogPullCallback, reaching
 * the activity through that callback and its PreviousChapterLoadThread.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class ChapterDialogCancelListener implements ChapterBuyViews.ViewCallback {
    final ChapterDialogPullCallback parent;

    ChapterDialogCancelListener(ChapterDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(View v) {
        if (parent.parent.activity.buyDialog != null) {
            parent.parent.activity.buyDialog.dismiss();
        }
        parent.parent.activity.hideWaiting();
        if (parent.parent.activity.readerView != null) {
            parent.parent.activity.readerView.setWaiting(false);
            parent.parent.activity.readerView.resetPaginator();
        }
        // Both hint flags go back to true, undoing the false that showDialog wrote to the
        // temporary flag before opening the dialog.
        AppHelper.setPurchaseHintEnabled(true);
        AppHelper.setPurchaseHintTmp(true);
    }
}

/*
 * Runs whenever the chapter buy dialog is dismissed, clearing the waiting state and resetting the
 * paginator; the reader view steps are skipped when the activity has none.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * 解除Waiting设置
 */
class ChapterHideWaitingOnDismissListener implements DialogInterface.OnDismissListener {
    final ChapterDialogPullCallback parent;

    ChapterHideWaitingOnDismissListener(ChapterDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.parent.activity.hideWaiting();
        if (parent.parent.activity.readerView != null) {
            parent.parent.activity.readerView.setWaiting(false);
            parent.parent.activity.readerView.resetPaginator();
        }
    }
}

/*
 * Runs whenever the buy dialog built by WmlDialogPullCallback is dismissed, clearing the waiting
 * state and resetting the paginator through the ChapterLoadThread's activity; the reader view
 * steps are skipped if it is null.
 */
package com.tormelin.bookread.text;

import android.content.DialogInterface;

/**
 * 解除Waiting设置
 */
class HideWaitingOnDismissListener implements android.content.DialogInterface.OnDismissListener {
    final WmlDialogPullCallback parent;

    HideWaitingOnDismissListener(WmlDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        parent.viewer.activity.hideWaiting();
        if (parent.viewer.activity.readerView != null) {
            parent.viewer.activity.readerView.setWaiting(false);
            parent.viewer.activity.readerView.resetPaginator();
        }
    }
}

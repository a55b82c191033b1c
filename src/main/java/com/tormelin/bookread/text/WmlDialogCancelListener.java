/*
 * Cancel handler for the buy dialog built by WmlDialogPullCallback: it closes the dialog, clears
 * waiting, resets the paginator and turns both purchase-hint flags back on.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class WmlDialogCancelListener implements ChapterBuyViews.ViewCallback {
    final WmlDialogPullCallback parent;

    WmlDialogCancelListener(WmlDialogPullCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onAction(View v) {
        if (parent.viewer.activity.buyDialog != null) {
            parent.viewer.activity.buyDialog.dismiss();
        }
        parent.viewer.activity.hideWaiting();
        if (parent.viewer.activity.readerView != null) {
            parent.viewer.activity.readerView.setWaiting(false);
            parent.viewer.activity.readerView.resetPaginator();
        }
        AppHelper.setPurchaseHintEnabled(true);
        AppHelper.setPurchaseHintTmp(true);
        // Auto-scroll is resumed only when message 0 is pending on scrollHandler and a scroller
        // exists.
        if (parent.viewer.activity.scrollHandler.hasMessages(0) && parent.viewer.activity.autoScroller != null) {
            parent.viewer.activity.autoScroller.resume();
        }
    }
}

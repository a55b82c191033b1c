/*
 * Cancels the purchase dialog: closes it, clears the waiting state on the activity and the reader
 * view, redraws the pages, and turns the purchase hint back on both lastingly and temporarily.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;

class CancelClickListener implements ChapterBuyViews.ViewCallback {

    final ResultHandler outer;

    CancelClickListener(ResultHandler resultHandler) {
        outer = resultHandler;
    }

    @Override
    public void onAction(View v) {
        if (null != outer.activity.buyDialog) {
            outer.activity.buyDialog.dismiss();
        }

        outer.activity.hideWaiting();
        if (outer.activity.readerView != null) {
            outer.activity.readerView.setWaiting(false);
            outer.activity.readerView.refreshPages();
        }

        AppHelper.setCmHintEnabled(true);
        AppHelper.setPurchaseHintTmp(true);
    }
}

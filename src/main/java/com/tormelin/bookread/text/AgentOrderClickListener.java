/*
 * Handles the confirm button of the chapter purchase dialog. After AppHelper.checkState allows the
 * tap, it closes the dialog and restores the purchase-hint setting. It then either downloads the
 * chapter straight away through the activity, or asks the ObleTec SDK to check the agent order.
 * The SDK's reply goes to the activity's identity handler, and all activity state is reached
 * through the ResultHandler.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.chapter.download.ChapterDownloadInfo;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.chapterbuy.ChapterBuyViews;
import com.obletec.sdk.ObleTec;

import java.io.UnsupportedEncodingException;

class AgentOrderClickListener implements ChapterBuyViews.ConfirmCallback {

    final ResultHandler outer;

    private final ChapterDownloadInfo order;

    private final String orderId;

    AgentOrderClickListener(ResultHandler resultHandler, String orderId, ChapterDownloadInfo order) {
        outer = resultHandler;
        this.orderId = orderId;
        this.order = order;
    }

    @Override
    public void onConfirm(View v) {
        // The body runs only when AppHelper.checkState returns true for this view's hash code and
        // 1000, so a false result drops the tap entirely.
        if (AppHelper.checkState(v.hashCode(), 1000)) {
            if (null != outer.activity.buyDialog) {
                outer.activity.buyDialog.dismiss();
            }

            // Copies the temporary purchase-hint value into the lasting hint flag, whereas
            // CancelClickListener sets both to true.
            AppHelper.setCmHintEnabled(AppHelper.isPurchaseHintTmp());
            // If the order is already known to be valid, download directly; otherwise ask ObleTec
            // to check it, and the result arrives in identityHandler.
            if (outer.activity.chapterOrderValid) {
                try {
                    outer.activity.downloadCmChapter();
                } catch (UnsupportedEncodingException e) {
                    // An encoding failure is only printed: the dialog is already closed and no
                    // failure callback runs.
                    e.printStackTrace();
                }
            } else {
                try {
                    ObleTec.getInstance().checkAgentOrder(orderId, order.getChapterId(),
                            outer.activity.identityHandler);
                } catch (Exception e) {
                    // If starting the check throws, the order is reported as failed at once, since
                    // no reply will reach identityHandler.
                    outer.activity.onCmOrderFailed();
                }
            }
        }
    }
}

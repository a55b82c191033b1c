/*
 * Drives the batch chapter-purchase flow on the UI thread. Message 4302 carries a ResultMessage,
 * posted by TextViewerZoneCallback, and is routed by result code: 0 reloads chapters, 10000
 * reposts it as 4301, -9 hides the waiting indicator, and any other code shows a pay error.
 * Message 4301 builds the confirm dialog. Its buttons go to BatchDownloadConfirmListener and
 * BatchDownloadCancelListener, and its toggle goes to BatchPaymentToggleListener.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.tormelin.zone.chapterbuy.ChapterBuyHelper;
import com.fenlevel.pandreader.R;

class BatchDownloadMessageHandler extends Handler {
    final TextViewerActivity activity;

    BatchDownloadMessageHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // If obj is missing or is not a ResultMessage, neither branch matches and the message goes
        // to the base Handler.
        if (msg.what == 4301 && msg.obj != null && msg.obj instanceof ResultMessage) {
            ResultMessage message = (ResultMessage) msg.obj;
            View dialogView = View.inflate(activity, R.layout.dialog_hit_download, null);
            if (dialogView != null) {
                ((TextView) dialogView.findViewById(R.id.txt_batch_download)).setText(message.getMessage());
                View autoBuyToggle = dialogView.findViewById(R.id.chk_batch_payment);
                // The auto-buy toggle starts selected. Each tap flips it, and the confirm listener
                // reads its state when the dialog is accepted.
                autoBuyToggle.setSelected(true);
                autoBuyToggle.setOnClickListener(new BatchPaymentToggleListener(this));

                new DialogBuilder.Builder(activity).setTitle(R.string.hite_humoral).setView(
                        dialogView).setPositiveButton(R.string.common_btn_confirm, new BatchDownloadConfirmListener(
                        this, autoBuyToggle)).setNegativeButton(R.string.cancel, new BatchDownloadCancelListener(this))
                        .show();
            }
        } else if (msg.what == 4302 && msg.obj != null && msg.obj instanceof ResultMessage) {
            ResultMessage result = (ResultMessage) msg.obj;
            if (result.getCode() == 0) {
                ChapterBuyHelper.reloadChapters();
            } else if (result.getCode() == 10000) {
                // Reposts the same ResultMessage as 4301, so the dialog branch above shows its
                // message text and asks for confirmation.
                sendMessage(obtainMessage(4301, result));
            } else if (result.getCode() == -9) {
                activity.hideWaiting();
            } else {
                // Any code other than 0, 10000 or -9 ends up here, for example -1 or 500.
                ChapterBuyHelper.showPayError(activity, result, new BatchDownloadCallback(this));
            }
        } else {
            super.handleMessage(msg);
        }
    }
}

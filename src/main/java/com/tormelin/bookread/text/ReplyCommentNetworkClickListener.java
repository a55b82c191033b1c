/*
 * Send-button listener that submits the comment only when DownloadHelper reports a network
 * connection; otherwise it shows a short, centred connection-failed toast and sends nothing.
 */
package com.tormelin.bookread.text;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.fenlevel.pandreader.R;

class ReplyCommentNetworkClickListener implements View.OnClickListener {
    final ReplyCommentActivity activity;

    ReplyCommentNetworkClickListener(ReplyCommentActivity ac) {
        this.activity = ac;
    }

    @Override
    public void onClick(View v) {
        // The check runs on every click, so tapping again after reconnecting submits normally.
        if (DownloadHelper.isNetworkAvailable()) {
            activity.submitComment();
        } else {
            ToastUtil.show(R.string.common_message_netConnectFail,
                    Gravity.CENTER, Toast.LENGTH_SHORT);
        }
    }
}

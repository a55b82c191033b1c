/*
 * Handles the reply to the chapter order check that AgentOrderClickListener starts. On message
 * 3071 with response code 200, it stores the result in the activity and in the saved book flag,
 * then either downloads the chapter or reports the order as failed. Messages with any other code
 * are ignored.
 */
package com.tormelin.bookread.text;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

/**
 *身份识别
 *
 */
class IdentityHandler extends Handler {

    final TextViewerActivity activity;

    IdentityHandler(TextViewerActivity context) {
        activity = context;
    }

    @Override
    public void handleMessage(Message msg) {
        // result of the chapter order check
        if (msg.what == 3071) {
            Bundle bundle = msg.getData();
            // Any response code other than 200 counts as a failed order, and a missing key reads
            // as 0 and fails the same way.
            int responseCode = bundle.getInt("responseCode");
            if (responseCode == 200) {
                try {
                    activity.chapterOrderValid = bundle.getBoolean("result");
                    AppHelper.setCmBookFlag(activity.cmBookId, activity.chapterOrderValid);
                    if (activity.chapterOrderValid) {
                        activity.downloadCmChapter();
                    } else {
                        activity.onCmOrderFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception while saving or downloading shows a toast instead of calling
                    // onCmOrderFailed.
                    ToastUtil.show(R.string.read_identity_chapter_fail);
                }
            } else {
                activity.onCmOrderFailed();
            }
        }
    }
}

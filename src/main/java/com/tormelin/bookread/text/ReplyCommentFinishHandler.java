/*
 * Finishes the reply activity on message 2, which the other reply classes send with a 200 ms delay
 * after success or after a dialog button click. All other codes go to Handler's default.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class ReplyCommentFinishHandler extends Handler {
    final ReplyCommentActivity activity;

    ReplyCommentFinishHandler(ReplyCommentActivity ac) {
        activity = ac;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                activity.finish();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

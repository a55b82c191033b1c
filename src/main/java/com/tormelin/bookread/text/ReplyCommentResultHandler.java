/*
 * Reacts to the outcome codes of a reply request. Code 0 shows the success toast, hides the
 * keyboard, sets RESULT_OK and asks closeHandler to finish after 200 ms. Code 1 shows a failure
 * toast and leaves the screen open so the user can try again.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ReplyCommentResultHandler extends Handler {
    final ReplyCommentActivity activity;
    ReplyCommentResultHandler(ReplyCommentActivity ac) {
        activity = ac;
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every code, including unknown ones that are passed on to the default handler.
        activity.hideWaiting();
        switch (msg.what) {
            case 0:
                ToastUtil.show(R.string.reply_successed, Gravity.CENTER, Toast.LENGTH_SHORT);
                AppHelper.hideSoftInput(activity.mainView);
                activity.setResult(Activity.RESULT_OK);
                activity.closeHandler.sendEmptyMessageDelayed(2, 200);
                break;
            case 1:
                // obj is cast to String, so senders of code 1 must pass a String or null; null or
                // empty text falls back to reply_failed.
                String message = null;
                if (msg.obj != null) {
                    message = (String) msg.obj;
                }
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.show(R.string.reply_failed, Gravity.CENTER, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(message, Gravity.CENTER, Toast.LENGTH_SHORT);
                }

                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

/*
 * Turns the result of a present request into a toast, where what 0 is success and what 1 is
 * failure. Any other value goes to the default Handler.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

class GivePresentHandler extends Handler {

    final GivePresentActivity activity;

    GivePresentHandler(GivePresentActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = null;
        // The waiting indicator is hidden for every message before the switch, unknown messages
        // included.
        activity.hideWaiting();

        switch (msg.what) {
            case 0:
                // When msg.obj is set it must be a String, and a non-empty one replaces the
                // default success text.
                result = (msg.obj != null) ? (String) msg.obj : null;
                // 赠送成功
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.show(R.string.ticket_successed, Gravity.CENTER, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                // Only success sets RESULT_OK for the activity's caller.
                activity.setResult(Activity.RESULT_OK);
                break;

            case 1:
                // The same rule applies on failure: a non-empty String in msg.obj overrides the
                // default text. The result code is left untouched.
                result = (msg.obj != null) ? (String) msg.obj : null;
                // 赠送失败
                if (TextUtils.isEmpty(result)) {
                    ToastUtil.show(R.string.present_failed, Gravity.CENTER, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}

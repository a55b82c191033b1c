/*
 * Handles the outcome of a comment submission on the activity's thread. Message 0 is success and
 * message 1 is failure; each may carry a server text in obj that replaces the default toast.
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

class CommentResultHandler extends Handler {
	final CommentActivity activity;

	CommentResultHandler(CommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		String content = null;
		// The waiting indicator is hidden for every message, unknown ones included, before the
		// switch.
		activity.hideWaiting();

		switch (msg.what) {
		case 0:
			content = (String) msg.obj;
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(R.string.comment_successed, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(content, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			// After success the keyboard is hidden and RESULT_OK is set, then finishing is delayed
			// 200 ms through finishHandler, whose message 2 calls finish.
			AppHelper.hideSoftInput(activity.editText);
			activity.setResult(Activity.RESULT_OK);
			activity.finishHandler.sendEmptyMessageDelayed(2, 200);
			break;
		case 1:
			content = (String) msg.obj;
			if (TextUtils.isEmpty(content)) {
				ToastUtil.show(R.string.comment_failed, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(content, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			// Failure only shows the toast, and the screen stays open.
			break;
		default:
			super.handleMessage(msg);
			break;
		}
	}
}

/*
 * Handles the result of sending a reward for ReWardActivity on the UI thread. Message 0 means
 * success and any other number failure. An optional text in obj is shown for either outcome. On
 * success the keyboard is hidden, RESULT_OK is set and the screen closes shortly afterwards
 * through finishHandler.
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

/**
 * Shows the outcome of a reward: 0 success (the screen closes after 200 ms), 1 failure.
 */
class RewardSendHandler extends Handler {

	final ReWardActivity activity;

	RewardSendHandler(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideWaiting();
		// startTime is cleared for every result, success or failure.
		activity.startTime = 0;
		String result = (String) msg.obj;
		// A server text wins for both outcomes; a failure without text shows network_error, while
		// a success without text shows no toast.
		if (!TextUtils.isEmpty(result)) {
			ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
		} else if (msg.what != 0) {
			ToastUtil.show(R.string.network_error, Gravity.CENTER, Toast.LENGTH_SHORT);
		}
		if (msg.what == 0) {
			AppHelper.hideSoftInput(activity.mainView);
			activity.setResult(Activity.RESULT_OK);
			// The close goes through finishHandler's message 2 after 200 ms rather than finishing
			// here.
			activity.finishHandler.sendEmptyMessageDelayed(2, 200L);
		}
	}
}

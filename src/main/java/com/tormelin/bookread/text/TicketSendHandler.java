/*
 * Turns the reply to a ticket send into feedback on the handler's thread. For any what it hides
 * the waiting view and zeroes lastRequestTime. Success toasts the server text or the default text,
 * hides the keyboard, sets RESULT_OK and leaves closing to the activity's resultHandler.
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
 * Shows the outcome of a ticket send: 0 success (resultHandler closes the screen after 200 ms),
 * 1 failure.
 */
class TicketSendHandler extends Handler {

	final TicketActivity activity;

	TicketSendHandler(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideWaiting();
		activity.lastRequestTime = 0;
		String result = (String) msg.obj;
		if (msg.what == 0) {
			ToastUtil.show(TextUtils.isEmpty(result) ? activity.getString(R.string.ticket_successed) : result,
					Gravity.CENTER, 0);
			AppHelper.hideSoftInput(activity.ticketMain);
			activity.setResult(Activity.RESULT_OK);
			// The result is set before the delayed message, so it is in place when resultHandler
			// closes the screen.
			activity.resultHandler.sendEmptyMessageDelayed(2, 200L);
		} else if (TextUtils.isEmpty(result)) {
			ToastUtil.show(R.string.network_error, Gravity.CENTER, Toast.LENGTH_SHORT);
		} else {
			ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
		}
	}
}

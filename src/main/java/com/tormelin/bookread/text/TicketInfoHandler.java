/*
 * Hands the result of the ticket info load to the activity on the handler's thread. The waiting
 * view is hidden for any message; 0 draws the ticket, any other what shows the error and closes.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * Shows the loaded ticket info (0), or the load error and closes the screen (1).
 */
class TicketInfoHandler extends Handler {

	final TicketActivity activity;

	TicketInfoHandler(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that comes after the screen began to finish is dropped, so nothing is drawn or
		// toasted on a closing activity.
		if (activity.isFinishing()) {
			return;
		}
		activity.hideWaiting();
		if (msg.what == 0) {
			activity.renderTicket();
		} else {
			String result = (String) msg.obj;
			if (TextUtils.isEmpty(result)) {
				ToastUtil.show(R.string.network_error, Gravity.CENTER, Toast.LENGTH_SHORT);
			} else {
				ToastUtil.show(result, Gravity.CENTER, Toast.LENGTH_SHORT);
			}
			activity.finish();
		}
	}
}

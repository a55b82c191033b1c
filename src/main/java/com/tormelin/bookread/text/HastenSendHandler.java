package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

/**
 * Message 2, posted after a successful urge, closes the screen.
 */
class HastenSendHandler extends Handler {

	final HastenActivity activity;

	HastenSendHandler(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.finish();
		}
	}
}

package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * Message 2, posted after a successful urge, closes the urge or reward screen.
 */
class HastenSendHandler extends Handler {

	final Activity activity;

	HastenSendHandler(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message numbers are ignored; the finish runs on this handler's thread.
		if (msg.what == 2) {
			activity.finish();
		}
	}
}

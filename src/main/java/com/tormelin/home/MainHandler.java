/*
 * Routes host messages: 10000 ensures a session, 10001 requests topics, and anything else goes to
 * the default Handler handling.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
	final Changdu host;

	MainHandler(Changdu host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			host.ensureSession();
			break;
		case 10001:
			host.requestTopics();
			break;
		default:
			super.handleMessage(msg);
		}
	}
}

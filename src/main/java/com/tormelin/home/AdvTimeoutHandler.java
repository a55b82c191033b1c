/*
 * Delivers AdvManager's delayed close. Message code 121212 calls dismissAd on the owning manager,
 * and any other code goes to the default Handler handling.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class AdvTimeoutHandler extends Handler {
	final AdvManager advManager;

	AdvTimeoutHandler(AdvManager advManager) {
		this.advManager = advManager;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 121212:
			advManager.dismissAd();
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
}

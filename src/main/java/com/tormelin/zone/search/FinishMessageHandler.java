/*
 * Handler that finishes the search activity when it receives a message with code 10000 and passes
 * every other code to the default Handler.
 */
package com.tormelin.zone.search;

import android.os.Handler;
import android.os.Message;

class FinishMessageHandler extends Handler {
	final SearchActivity activity;
	
	FinishMessageHandler(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10000:
			activity.finish();
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}
	
}

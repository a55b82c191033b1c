/*
 * Shows the smiley panel for every message it receives, whatever the message's code.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Handler;
import android.os.Message;

class SmsDetailHandler extends Handler {

	final SmsDetailActivity activity;
	
	SmsDetailHandler(SmsDetailActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		activity.smileyView.setShow(true);
	}
}

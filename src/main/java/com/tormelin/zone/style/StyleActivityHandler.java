package com.tormelin.zone.style;

import android.os.Handler;
import android.os.Message;

/**
 * Every message, whatever its what code, builds the page through loadState on this handler's looper
 * thread.
 */
class StyleActivityHandler extends Handler {
	
	final StyleActivity activity;
	StyleActivityHandler(StyleActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadState();
	}
}

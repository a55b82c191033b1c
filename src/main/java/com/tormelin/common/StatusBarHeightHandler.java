/*
 * Delayed step of StatusBarHelper.loadHeight. On message 4100, the helper's STATUS_BAR_RECT_MSG,
 * it computes the height with StatusBarHelper.getHeight and stores it in the shared cachedHeight,
 * estimates included. It then hands that value to the callback when one was given.
 */
package com.tormelin.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

class StatusBarHeightHandler extends Handler {
	
	StatusBarHeightHandler(Activity activity, StatusBarHelper.HeightCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 4100) {
			StatusBarHelper.cachedHeight = StatusBarHelper.getHeight(activity);
			if (callback != null) {
				callback.onHeightReady(StatusBarHelper.cachedHeight);
			}
		} else
			super.handleMessage(msg);
	}
	
	private final StatusBarHelper.HeightCallback callback;
	
	private final Activity activity;
}

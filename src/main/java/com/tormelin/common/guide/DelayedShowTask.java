/*
 * Runnable that GuideManager.showGuideWithCallbackDelayed passes to Activity.runOnUiThread; when
 * run, it creates a DelayedShowHandler and sends it an empty message after delayMillis, which then
 * calls showGuideNow.
 */
package com.tormelin.common.guide;

import android.app.Activity;

import com.tormelin.common.guide.GuideManager.GuideCallback;
import com.tormelin.common.guide.GuideManager.GuideType;

class DelayedShowTask implements Runnable {
	
	private final int delayMillis;
	private final Activity activity;
	private final GuideType type;
	private final GuideCallback callback;
	
	DelayedShowTask(int delayMillis, Activity activity, GuideType type, GuideCallback callback) {
		super();
		this.delayMillis = delayMillis;
		this.activity = activity;
		this.type = type;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		// Built here rather than by the caller so the handler binds to the UI thread's looper;
		// hasShownGuide is not checked again when the message fires.
		DelayedShowHandler handler = new DelayedShowHandler(this, activity, type, callback);
		handler.sendEmptyMessageDelayed(0, delayMillis);
	}
}

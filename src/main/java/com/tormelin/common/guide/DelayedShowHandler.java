/*
 * Handler that, when its delayed empty message arrives, shows the stored guide through
 * GuideManager.showGuideNow. It is created inside DelayedShowTask.run on the UI thread, so it uses
 * that thread's looper and the guide opens there.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.guide.GuideManager.GuideCallback;
import com.tormelin.common.guide.GuideManager.GuideType;

class DelayedShowHandler extends Handler {
	final DelayedShowTask task;
	
	private final Activity activity;
	private final GuideType type;
	private final GuideCallback callback;
	
	DelayedShowHandler(DelayedShowTask task, Activity activity, GuideType type, GuideCallback callback) {
		super();
		this.task = task;
		this.activity = activity;
		this.type = type;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {

		GuideManager.showGuideNow(activity, type, callback);
	}
}

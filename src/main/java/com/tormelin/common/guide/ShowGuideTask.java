/*
 * Runnable that showGuideWithCallback passes to Activity.runOnUiThread, so showGuideNow builds its
 * views and shows its PopupWindow on the UI thread with the stored activity, type and callback.
 */
package com.tormelin.common.guide;

import android.app.Activity;

import com.tormelin.common.guide.GuideManager.GuideCallback;
import com.tormelin.common.guide.GuideManager.GuideType;

class ShowGuideTask implements Runnable {
	
	private final Activity activity;
	private final GuideType type;
	private final GuideCallback callback;
	
	ShowGuideTask(Activity activity, GuideType type, GuideCallback callback) {
		super();
		this.activity = activity;
		this.type = type;
		this.callback = callback;
	}
	
	@Override
	public void run() {
		GuideManager.showGuideNow(activity, type, callback);
	}
}

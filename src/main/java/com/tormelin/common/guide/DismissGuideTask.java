/*
 * Runnable posted by GuideManager.dismissGuide. It closes the guide's popup, ignoring any
 * exception, then passes the type to the window's callback if one was given; a null or invalid
 * window is ignored.
 */
package com.tormelin.common.guide;

import com.tormelin.common.guide.GuideManager.GuideType;
import com.tormelin.common.guide.GuideManager.GuideWindow;

class DismissGuideTask implements Runnable {
	
	private final GuideWindow window;
	private final GuideType type;
	
	DismissGuideTask(GuideWindow window, GuideType type) {
		super();
		this.window = window;
		this.type = type;
	}

	@Override
	public void run() {
		if (window == null || window.isInvalid()) {
			return;
		}
		
		try {
			window.popup.dismiss();
		} catch (Exception e) {
			
			//do nothing
		}
		
		if (window.hasCallback()) {
			window.callback.onGuideDismissed(type);
		}
	}
}

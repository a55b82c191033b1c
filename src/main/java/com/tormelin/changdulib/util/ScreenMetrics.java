package com.tormelin.changdulib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The screen's size in pixels, as the display reports it now (so it follows a rotation).
 */
public final class ScreenMetrics {

	private static ScreenMetrics instance;

	private ScreenMetrics() {
	}

	public static synchronized ScreenMetrics getInstance() {
		if (instance == null) {
			instance = new ScreenMetrics();
		}
		return instance;
	}

	public int getScreenHeight() {
		// Read on each call, not kept, so after a rotation the new height shows at once.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		return metrics.heightPixels;
	}
}

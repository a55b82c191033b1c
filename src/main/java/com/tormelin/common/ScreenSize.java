/*
 * Holds a screen width and height in pixels with a landscape flag. getScreenSize fills it from the
 * application context's display metrics, treating width greater than height as landscape.
 * getEffectiveWidth halves the width in landscape, so 1920 becomes 960. Equality compares only
 * width and height, not landscape.
 */
package com.tormelin.common;

import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;

public class ScreenSize {
	public static final int LARGE_SCREEN_EDGE = 960;

	public boolean landscape;

	public int width;
	public int height;

	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public ScreenSize(boolean landscape, int width, int height) {
		this.landscape = landscape;
		this.width = width;
		this.height = height;
	}

	public int getEffectiveWidth() {
		return landscape ? width >> 1 : width;
	}

	public double getDiagonal() {
		return Math.hypot(width, height);
	}

	/**
	 * 获取屏幕尺寸
	 */
	public static ScreenSize getScreenSize() {
		final DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
		final boolean landscape = dm.widthPixels > dm.heightPixels;
		return new ScreenSize(landscape, dm.widthPixels, dm.heightPixels);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ScreenSize)) {
			return false;
		}
		final ScreenSize ss = (ScreenSize) o;
		return ss.width == width && ss.height == height;
	}

	public static boolean isLargeScreen() {
		final ScreenSize size = getScreenSize();
		// The longer side decides, so 1080x1920 counts as large (1920 > 960) while 540x960 does
		// not.
		return Math.max(size.height, size.width) > LARGE_SCREEN_EDGE;
	}
}

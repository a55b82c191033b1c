package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * After the first layout of an urge type label, on high-density screens moves it by offset (a
 * negative top margin) and stops listening.
 */
class HastenScaleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final Activity activity;
	private final TextView scaleView;
	private final boolean isHDpi;
	private final int offset;

	HastenScaleLayoutListener(Activity activity, TextView scaleView, boolean isHDpi, int offset) {
		this.activity = activity;
		this.scaleView = scaleView;
		this.isHDpi = isHDpi;
		this.offset = offset;
	}

	@Override
	public void onGlobalLayout() {
		// Removed first, so the margin change below, which lays the view out again, does not run
		// this a second time.
		scaleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		if (isHDpi && scaleView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scaleView.getLayoutParams();
			// The offset replaces the top margin rather than adding to it; a negative value pulls
			// the label up.
			lp.topMargin = offset;
			scaleView.setLayoutParams(lp);
		}
	}
}

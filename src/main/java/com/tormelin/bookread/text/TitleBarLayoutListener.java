package com.tormelin.bookread.text;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Records where the ticket screen's title bar first lays out, the rest position that later title
 * bar positions are compared with.
 */
class TitleBarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final TicketActivity activity;
	private final View titleBar;

	TitleBarLayoutListener(TicketActivity activity, View titleBar) {
		this.activity = activity;
		this.titleBar = titleBar;
	}

	@Override
	public void onGlobalLayout() {
		// Removed on the first call, so the location is taken once and later layouts don't
		// overwrite it.
		titleBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		// Fills titleBarLocation in place; the array needs at least two entries.
		titleBar.getLocationOnScreen(activity.titleBarLocation);
	}
}

/*
 * Handles the menu's search button in TextViewerActivity: two analytics events are logged, the
 * menu is hidden, and showSearch then shows the top bar and focuses the search input.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.EventTracker;
import com.tormelin.helper.AppHelper;

/**
 * Opens search from the menu; it logs the event and hides the menu first.
 */
class MenuSearchClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	MenuSearchClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEventWithLabel(activity, "20010", "文本阅读_搜索");
		AppHelper.trackEvent(32, 0);
		activity.hideMenu();
		activity.showSearch();
	}
}

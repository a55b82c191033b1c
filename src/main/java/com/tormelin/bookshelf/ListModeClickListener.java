/*
 * Switches the shelf to list mode from a button click, after logging the event with its label.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.EventTracker;

class ListModeClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	ListModeClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EventTracker.trackEventWithLabel(activity, "10015", "书架_按钮_列表模式");
		// The current page is stored first so the scroll listener can recognise this page later
		// and skip its scroll-to-top.
		activity.focusedPage = activity.shelfPager.getCurrentItem();
		activity.hideKeyboard();
		activity.switchToListMode();
		activity.updateUpLevelVisibility();
	}
}

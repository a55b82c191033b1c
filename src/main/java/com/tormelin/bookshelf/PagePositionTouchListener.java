/*
 * Records the pager's current page whenever a view is touched.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

class PagePositionTouchListener implements View.OnTouchListener {
	final BookShelfActivity activity;

	PagePositionTouchListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.focusedPage = activity.shelfPager.getCurrentItem();
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}

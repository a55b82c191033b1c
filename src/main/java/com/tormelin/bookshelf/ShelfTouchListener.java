/*
 * On each touch-down, sets backPressed and shows the search button; returning false leaves the
 * event to the view's normal handling.
 */
package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听器
 */
class ShelfTouchListener implements View.OnTouchListener {

	final BookShelfActivity activity;
	
	ShelfTouchListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		if ((e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			activity.backPressed = true;
			activity.showSearchButton(activity.listHeaderView);
		}
		
		return false;
	}
	
}

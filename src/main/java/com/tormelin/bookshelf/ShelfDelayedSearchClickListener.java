/*
 * Hides the popup menu on click and posts a message delayed by 500 ms to a
 * ShelfDelayedSearchHandler, which then toggles between list and shelf mode.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.View;

class ShelfDelayedSearchClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfDelayedSearchClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupMenu.hide(activity.activity, activity.wifiImage, false);
		
		Handler handler = new ShelfDelayedSearchHandler(this);
		handler.sendEmptyMessageDelayed(0, 500);
	}
	
}

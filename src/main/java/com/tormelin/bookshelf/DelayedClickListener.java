/*
 * Turns on edit mode from a menu click. It first hides the popup menu if it is open, then runs the
 * edit-mode UI refresh half a second later.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.view.View;

class DelayedClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	DelayedClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.hide(activity.activity, activity.wifiImage, false);
		}
		activity.editMode = true;
		// The handler is bound to the looper of the thread that handles the click, so the delayed
		// task runs on that thread after 500 ms.
		Handler handler = new Handler();
		handler.postDelayed(
				new DelayedRefreshTask(this), 500);
	}
}

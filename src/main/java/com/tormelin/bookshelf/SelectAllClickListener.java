/*
 * Calls the activity's toggleSelectAll on each tap; the listener holds only the activity
 * reference.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * Toggles selection of all shelf books.
 */
class SelectAllClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	SelectAllClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSelectAll();
	}
}

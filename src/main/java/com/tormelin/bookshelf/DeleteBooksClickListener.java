/*
 * Calls showDeleteConfirm on the activity it was built with for each tap; it keeps no other state.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * Opens the delete confirmation.
 */
class DeleteBooksClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	DeleteBooksClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm();
	}
}

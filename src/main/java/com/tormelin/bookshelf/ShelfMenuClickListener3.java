package com.tormelin.bookshelf;

import android.view.View;

/**
 * Opens the delete confirmation.
 */
class ShelfMenuClickListener3 implements
		View.OnClickListener {
	final BookShelfActivity activity;

	ShelfMenuClickListener3(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm();
	}
}

package com.tormelin.bookshelf;

import android.view.View;

/**
 * Toggles selection of all shelf books.
 */
class ShelfActionClickListener2 implements
		View.OnClickListener {
	final BookShelfActivity activity;

	ShelfActionClickListener2(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleSelectAll();
	}
}

/*
 * Passes each tap to the activity's editSelectedBook; the listener keeps no state beyond that
 * activity.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * Opens the edit panel of the one selected book (the book_detail button).
 */
class BookDetailClickListener implements
		View.OnClickListener {
	final BookShelfActivity activity;

	BookDetailClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editSelectedBook();
	}
}

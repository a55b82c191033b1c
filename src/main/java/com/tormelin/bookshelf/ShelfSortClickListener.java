/*
 * Moves the selected books when the sort button is clicked.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfSortClickListener implements View.OnClickListener {
	final BookShelfActivity activity;

	ShelfSortClickListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.moveSelectedBooks();
	}
}

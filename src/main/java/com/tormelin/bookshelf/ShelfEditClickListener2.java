package com.tormelin.bookshelf;

import android.view.View;

/**
 * Starts dragging the selected books.
 */
class ShelfEditClickListener2 implements
		View.OnClickListener {
	final BookShelfActivity activity;

	ShelfEditClickListener2(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startDragSelected();
	}
}

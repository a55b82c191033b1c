package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/** Once the pager has reached the page of the selected book, opens the book's panel. */
class DragDelayHandler extends Handler {

	final BookShelfActivity activity;
	private final int position;

	DragDelayHandler(BookShelfActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void handleMessage(Message msg) {
		// position indexes the book views of the page now shown and is fixed when the handler is
		// made.
		activity.openBookPanel(activity.dragHelper.getBookViews()[position]);
	}
}

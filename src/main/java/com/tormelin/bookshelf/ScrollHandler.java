package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/** Message 9 carries the search box's text: the shelf is searched for it. */
class ScrollHandler extends Handler {

	final BookShelfActivity activity;

	ScrollHandler(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 9) {
			// msg.obj must be a String here; other messages go to the base Handler.
			activity.searchBooks((String) msg.obj);
		} else {
			super.handleMessage(msg);
		}
	}
}

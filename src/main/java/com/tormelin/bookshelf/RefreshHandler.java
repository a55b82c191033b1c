/*
 * Asks the activity to refresh on every message it receives, whatever the message holds.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
	final BookShelfActivity activity;

	RefreshHandler(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.requestRefresh();
	}
}

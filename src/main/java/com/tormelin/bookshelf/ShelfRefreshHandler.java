/*
 * Tells the list adapter its data changed on every message, so the list redraws on the handler's
 * thread.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfRefreshHandler extends Handler {

	final BookShelfActivity activity;
	
	ShelfRefreshHandler(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.listAdapter.notifyDataSetChanged();
	}
	
}

/*
 * Calls enterEditMode(true) on every message; it is the counterpart of ShelfHideHandler, which
 * passes false.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfShowHandler extends Handler {

	final BookShelfActivity activity;
	
	ShelfShowHandler(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.enterEditMode(true);
	}
	
}

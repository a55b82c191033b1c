/*
 * Calls enterEditMode(false) on every message, ignoring its what value and payload.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class ShelfHideHandler extends Handler {

	final BookShelfActivity activity;
	
	ShelfHideHandler(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.enterEditMode(false);
	}
	
}

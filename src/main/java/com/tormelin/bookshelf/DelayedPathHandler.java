/*
 * Calls the owning listener's activity to import the stored path when any message arrives; the
 * message contents are not read.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class DelayedPathHandler extends Handler {

	private final String path;
	final BookShelfItemListener listener;

	DelayedPathHandler(BookShelfItemListener listener, String path) {
		this.listener = listener;
		this.path = path;
	}

	@Override
	public void handleMessage(Message msg) {
		listener.activity.importBookFile(path);
	}
}

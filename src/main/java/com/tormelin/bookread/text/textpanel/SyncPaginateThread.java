/*
 * Builds count next pages on a background thread under pageLock2, so it cannot overlap
 * SyncLayoutThread's build. It sends message 1 to the optional handler only after releasing the
 * lock.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;

class SyncPaginateThread extends Thread {
	private final Handler handler;
	private final int count;

	SyncPaginateThread(TextDraw textDraw, int count, Handler msgHandler) {
		this.textDraw = textDraw;
		this.count = count;
		handler = msgHandler;
	}

	final TextDraw textDraw;

	public void run() {
		if (textDraw.isLoading) {
			return;
		}
		synchronized (textDraw.pageLock2) {
			textDraw.isLoading = true;
			textDraw.buildNextPage(count);
			textDraw.isLoading = false;
		}
		if (null != handler) {
			handler.sendEmptyMessage(1);
		}
	}
}

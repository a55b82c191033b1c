/*
 * Background thread that steps the TextDraw back count pages, guarded by the shared isLoading
 * flag. It then schedules a redraw and sends message 0 to the optional handler, where LayoutThread
 * sends 1.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;

class PaginateThread extends Thread {

	private final Handler handler;
	private final int count;

	PaginateThread(TextDraw textDraw, int count, Handler msgHandler) {
		this.textDraw = textDraw;
		this.count = count;
		handler = msgHandler;
	}

	final TextDraw textDraw;

	public void run() {
		if (textDraw.isLoading) {
			return;
		}
		textDraw.isLoading = true;
		for (int i = 0; i < count; ++i) {
			textDraw.loadPreviousPage();
		}
		textDraw.postInvalidate();
		textDraw.isLoading = false;
		if (null != handler) {
			handler.sendEmptyMessage(0);
		}
	}
}

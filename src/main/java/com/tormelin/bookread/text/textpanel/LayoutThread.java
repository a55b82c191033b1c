/*
 * Background thread that, unless a load is already flagged, advances the TextDraw by count pages
 * and clears hasNote after each one. It then schedules a redraw and sends message 1 to the
 * optional handler.
 */
package com.tormelin.bookread.text.textpanel;

import android.os.Handler;

class LayoutThread extends Thread {
	private final Handler handler;
	private final int count;

	LayoutThread(TextDraw textDraw, int count, Handler msgHandler) {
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
			textDraw.loadNextPage();
			textDraw.hasNote = false;
		}
		textDraw.isLoading = false;
		// postInvalidate is used because this runs off the UI thread.
		textDraw.postInvalidate();
		if (null != handler) {
			handler.sendEmptyMessage(1);
		}
	}
}

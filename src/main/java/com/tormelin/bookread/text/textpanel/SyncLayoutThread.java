/*
 * Builds count previous pages on a background thread while holding pageLock2. It skips the run
 * when a load is already flagged and sends no redraw or message.
 */
package com.tormelin.bookread.text.textpanel;

class SyncLayoutThread extends Thread {
	private final int count;

	SyncLayoutThread(TextDraw textDraw, int count) {
		this.textDraw = textDraw;
		this.count = count;
	}

	final TextDraw textDraw;

	public void run() {
		if (textDraw.isLoading) {
			return;
		}
		synchronized (textDraw.pageLock2) {
			textDraw.isLoading = true;
			textDraw.buildPrevPage(count);
			textDraw.isLoading = false;
		}
	}
}

package com.tormelin.bookread.text.textpanel;

import android.os.Handler;
import android.os.Message;

/**
 * Draws the scrolled pages again on the view's thread when a loader thread has ended a load (0)
 * or changed the pages around the scroll position (1).
 */
class TextScrollHandler extends Handler {
	final TextDraw textDraw;

	TextScrollHandler(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	/**
	 * The message's what is not read: a finished load and a page change both end in the same
	 * redraw on this handler's thread.
	 */
	@Override
	public void handleMessage(Message msg) {
		textDraw.invalidate();
	}
}

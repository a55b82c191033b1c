package com.tormelin.bookread.text.textpanel;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.novelzone.ChapterManager;

/**
 * Has the novel zone manager fetch the page of the chapter list after its current one, logging
 * the current page first. It does nothing when getInstance returns null.
 */
class NovelZoneUpdater implements Runnable {

	NovelZoneUpdater(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	final TextDraw textDraw;

	public void run() {
		ChapterManager manager = ChapterManager.getInstance(textDraw.context);
		if (manager != null) {
			Logger.info(new StringBuilder().append(manager.getCurrentPage()).toString());
			manager.loadChaptersIfIdle(manager.getCurrentPage() + 1, 1);
		}
	}
}

package com.tormelin.bookread.text.textpanel;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.zone.novelzone.ChapterManager;

/**
 * Asks the novel zone manager to update the entry after its current index, logging the state
 * first. It does nothing when getInstance returns null.
 */
class NovelZoneUpdater implements Runnable {

	NovelZoneUpdater(TextDraw textDraw) {
		this.textDraw = textDraw;
	}

	final TextDraw textDraw;

	public void run() {
		ChapterManager manager = ChapterManager.getInstance(textDraw.context);
		if (manager != null) {
			Logger.info(new StringBuilder().append(manager.getState()).toString());
			manager.update(manager.getCurrentIndex() + 1, true);
		}
	}
}

package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the posted list updates of worker threads on the UI thread.
 */
class ChapterUiHandler extends Handler {
	final ROChapterActivity activity;

	ChapterUiHandler(ROChapterActivity activity) {
		// Bound to the main looper, so posted tasks run on the UI thread whichever thread creates
		// the handler.
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}

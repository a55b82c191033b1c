package com.tormelin.webbook;

import android.os.Looper;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

/**
 * Runs off the main thread to fill the activity's chapter list, then posts MSG_BASE so the view is
 * built on the handler's thread.
 */
class ChapterInitThread extends Thread {
	final WebBookChapterActivity activity;
	ChapterInitThread(WebBookChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			Looper.prepare();
		} catch (Exception e) {
			Logger.e(e);
		}
		// the book's chapter list, fetched once and stored (a page's chapter-list link comes with none)
		WebBookManager.INSTANCE.loadChapterList(activity.siteId, activity.bookId, true);
		activity.loadChapters();
		// With no handler, no message is sent and populateView never runs.
		if (activity.handler != null) {
			Message message = new Message();
			message.what = WebBookChapterActivity.MSG_BASE;
			activity.handler.sendMessage(message);
		}
	}
}

package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterbuy.ChapterAdvancer;

/**
 * After the login screen, continues the purchase download that waited for it.
 */
class SessionLoginRunnable implements Runnable {
	final ROChapterActivity activity;
	private final ChapterAdvancer advancer;

	SessionLoginRunnable(ROChapterActivity activity, ChapterAdvancer advancer) {
		this.activity = activity;
		this.advancer = advancer;
	}

	@Override
	public void run() {
		// The advancer is the one held from before the login.
		activity.startDownloadTask(advancer, 0);
	}
}

package com.tormelin.zone.novelzone;

/**
 * Opens a free chapter off the UI thread, since it may be downloaded first.
 */
class ChapterPrefetchThread extends Thread {
	final ROChapterActivity activity;
	private final int position;

	ChapterPrefetchThread(ROChapterActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		// Runs on this worker thread, so handleChapterClick must post any view changes to the UI
		// thread.
		activity.handleChapterClick(position);
	}
}

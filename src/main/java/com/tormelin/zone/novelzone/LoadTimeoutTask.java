package com.tormelin.zone.novelzone;

import java.util.TimerTask;

/**
 * A chapter page still loading after the timeout counts as failed.
 */
class LoadTimeoutTask extends TimerTask {
	final ROChapterActivity activity;

	LoadTimeoutTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A load that already ended has cleared isLoading, so a late timer sends no failure.
		if (activity.isLoading && activity.waitHandler != null) {
			activity.waitHandler.sendEmptyMessage(1);
		}
	}
}

package com.tormelin.zone.novelzone;

import java.util.TimerTask;

/**
 * The tabs' loading still running after the timeout counts as failed.
 */
class WaitTimeoutTask extends TimerTask {
	final ROChapterActivity activity;

	WaitTimeoutTask(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// A wait that already ended has cleared isLoading, so a late timer sends no failure.
		if (activity.isLoading && activity.loadResultHandler != null) {
			activity.loadResultHandler.sendEmptyMessage(1);
		}
	}
}

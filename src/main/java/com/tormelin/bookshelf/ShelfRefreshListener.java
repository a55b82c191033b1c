/*
 * When chapter updates finish, the activity's reading progress is reloaded, then empty message 5
 * is sent to mainHandler if one exists.
 */
package com.tormelin.bookshelf;

import com.tormelin.zone.ChapterUpdater.UpdateCallback;

class ShelfRefreshListener implements UpdateCallback {
	final BookShelfActivity activity;

	ShelfRefreshListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdated() {
		activity.reloadReadProgress();
		if (activity.mainHandler != null) {
			activity.mainHandler.sendEmptyMessage(5);
		}
	}
}

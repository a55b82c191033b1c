package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterbuy.ChapterDownloadMenu;

/**
 * When the download menu is cancelled, a thread reloads the bought chapters into the list.
 */
class ChapterStartThread implements ChapterDownloadMenu.MenuDismissCallback {
	final ROChapterActivity activity;

	ChapterStartThread(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel() {
		// The bought chapters are queried on a new thread, not inside the menu's callback.
		new ChapterRefreshThread(activity).start();
	}
}

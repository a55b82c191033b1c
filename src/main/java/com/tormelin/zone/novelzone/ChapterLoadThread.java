package com.tormelin.zone.novelzone;

import android.os.Message;

import com.tormelin.changdulib.util.Logger;

/**
 * Loads one page of the chapter list (request 1007, cached) and hands it to the wait handler:
 * 0 shown, 1 failed. A target rides along as a PendingChapter, its chapter index in arg1.
 */
class ChapterLoadThread extends Thread {
	final ROChapterActivity activity;
	private final String bookId, siteId;
	private final int pageIndex, pageSize;
	private final boolean force;
	private final ROChapterActivity.ChapterTarget target;

	ChapterLoadThread(ROChapterActivity activity, String bookId, String siteId, int pageIndex, int pageSize,
			boolean force, ROChapterActivity.ChapterTarget target) {
		this.activity = activity;
		this.bookId = bookId;
		this.siteId = siteId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.force = force;
		this.target = target;
	}

	@Override
	public void run() {
		Chapter[] result = null;
		try {
			result = activity.downloader.loadCatalogFile(bookId, activity.bookName, siteId, pageIndex, pageSize, force,
					null);
		} catch (Exception e) {
			Logger.e(e);
		}
		if (result != null) {
			activity.chapters = result;
			// the page shown now (a jump sets no page before it loads; a failed load keeps the shown one)
			activity.currentChapter = pageIndex;
			activity.chapterListSize = result.length;
			activity.chapterCount = activity.downloader.getPageCount();
			// Only the first page that loads fills chapterCache; later pages never replace it.
			if (activity.chapterCache == null) {
				activity.chapterCache = result;
			}
		}
		// Without a wait handler the fields are still updated, but no message is sent.
		if (activity.waitHandler == null) {
			return;
		}
		Message msg = activity.waitHandler.obtainMessage(result != null ? 0 : 1);
		// The target travels with the failure message (1) as well as with success.
		if (target != null) {
			msg.obj = new ROChapterActivity.PendingChapter(target, true);
			msg.arg1 = target.chapterIndex;
			msg.arg2 = pageSize;
		}
		activity.waitHandler.sendMessage(msg);
	}
}

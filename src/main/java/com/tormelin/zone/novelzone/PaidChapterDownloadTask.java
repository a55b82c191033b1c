/*
 * Runs as a background thread that follows the same walk as FreeChapterDownloadTask over the
 * chapters after startIndex. When a wanted index lies past the loaded list, it loads the next
 * catalog page of 100. Chapters go to a ChapterDownloadManager, and the thread acts only when
 * AppHelper.matchesAwValue is true. A chapter is downloaded when it is uncharged or when
 * AccessLevelPolicy.isBlockedByAccount accepts its loop offset.
 */
package com.tormelin.zone.novelzone;

import android.util.Log;

import com.tormelin.chapter.download.ChapterDownloadManager;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.AccessLevelPolicy;

/**
 * 后台下载章节
 */
class PaidChapterDownloadTask extends ChapterManager.ChapterLoaderThread {
	private final int startIndex;
	private final boolean preload;
	private final ChapterDownloadManager downloader;
	private final DrawableLoader callback;

    final ChapterManager chapterManager;

    /**
     * async is kept as preload and forwarded to downloadChapter; the chapterManager.super() call
     * ties this inner thread to that manager.
     */
    PaidChapterDownloadTask(ChapterManager chapterManager, int startIndex, ChapterDownloadManager downloader, boolean async, DrawableLoader callback) {
        chapterManager.super();
        this.chapterManager = chapterManager;
		this.startIndex = startIndex;
		this.downloader = downloader;
		this.preload = async;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			sleep(500);
		} catch (InterruptedException e) {
			Logger.debug(e);
		}

		// This block runs once; the break exits early when the manager holds no chapter list.
		do {

			if (chapterManager.chapters == null) {
				Log.e("ROChapterDownloadUtil", "downloadNextChapterInBackgound RObc null");
				break;
			}

			int sIndex = startIndex;
			Chapter[] list = chapterManager.chapters;
			int listLen = list.length;
			int pageIndex = chapterManager.currentPage + 1;
			boolean bMatch = AppHelper.matchesAwValue(chapterManager.bookId, chapterManager.catalogId);
			int di = AccessLevelPolicy.selectLevel(bMatch);

			for (int i = 0; i < di; i++) {

				if (isCancelled()) {
					break;
				}

				Chapter chapter = null;
				Chapter[] source = list;

				// With startIndex 7, offsets 0, 1 and 2 target chapters 8, 9 and 10.
				int wIndex = sIndex + i + 1;

				// The loaded list must be non-empty and ordered by index, since its last entry
				// marks where the next page begins.
				if (wIndex > list[list.length - 1].getChapterIndex()) {
					// 加载下一页章节目录
					Chapter[] chaplist2 = null;
					try {
						chaplist2 = chapterManager.chapterFetcher.loadChapterList(chapterManager.bookId, chapterManager.bookKey, chapterManager.catalogId,
								pageIndex, 100);
					} catch (Exception e) {
						Logger.e(e);
					}
					source = chaplist2;

					if (chaplist2 != null) {
						for (int j = 0; j <= chaplist2.length - 1; j++) {
							chaplist2[j].setBookId(chapterManager.bookId);
							chaplist2[j].setBookName(chapterManager.bookKey);
							chaplist2[j].setPageIndex(pageIndex);
							// Renumbers the fetched page to follow the loaded list: with 100
							// chapters loaded, the page starts at index 100.
							chaplist2[j].setChapterIndex(listLen + j);
						}

						for (Chapter b : chaplist2) {
							if (b.getChapterIndex() == wIndex) {
								chapter = b;
								break;
							}
						}
					}
				} else {
					for (Chapter a : list) {
						if (a.getChapterIndex() == wIndex) {
							chapter = a;
							break;
						}
					}
				}

				// Hands over the list that held the chapter, so downloadChapter can locate wIndex
				// in it.
				if (bMatch && chapter != null && (!chapter.isCharged() || AccessLevelPolicy.isBlockedByAccount(i))) {
					downloader.downloadChapter(chapterManager.chapterFetcher, source, wIndex, preload, callback, true);
				}
			}
		}
		while (false);
	}
}

package com.tormelin.zone.chapterbuy;

import com.tormelin.zone.novelzone.Chapter;

import java.util.ArrayList;

/**
 * Downloads the free chapters of the shown page that are not downloaded yet; paid chapters are
 * left to the purchase tasks.
 */
public class FreeChapterTask extends ChapterAdvancer {

	private int nextIndex;

	public FreeChapterTask(String bookId, String bookName) {
		super(bookId, bookName);
	}

	@Override
	public void prepareChapters(Chapter[] chapters, String coverPage) throws Exception {
		// A new list and index on every prepare, so an earlier run's progress is dropped.
		this.chapters = new ArrayList<Chapter>();
		nextIndex = 0;
		// the catalogue gives the base url that the chapters' urls follow (PaidChapterTask loads its pages the same way)
		chapterCache.loadChapterList(getBookId(), getBookName(), getToken(), 1, 100);
		// A null array leaves an empty list: the task is ready but has nothing to fetch.
		if (chapters != null) {
			for (Chapter chapter : chapters) {
				if (chapter != null && !chapter.isCharged() && shouldDownload(chapter)) {
					this.chapters.add(chapter);
				}
			}
		}
	}

	@Override
	public boolean isReady() {
		return chapters != null;
	}

	@Override
	public boolean hasMore() {
		return chapters != null && nextIndex < chapters.size();
	}

	@Override
	public void downloadNext() throws Exception {
		// Call only while hasMore is true; the index advances even when the download throws.
		downloadChapter(chapters.get(nextIndex++));
	}
}

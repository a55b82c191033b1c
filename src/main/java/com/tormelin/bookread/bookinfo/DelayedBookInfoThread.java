/*
 * Waits two seconds while holding BookCacheHelper.syncLock, then caches the book through
 * BookCacheHelper.cacheBook with its stored arguments.
 */
package com.tormelin.bookread.bookinfo;

import com.tormelin.changdulib.util.Logger;

class DelayedBookInfoThread extends Thread {
	private final String bookId;
	private final String siteId;
	private final boolean forceRefresh;
	private final String title;
	private final int position;

	/**
	 * The argument order differs from the field order: forceRefresh comes first and title last.
	 */
	DelayedBookInfoThread(boolean forceRefresh, String bookId, String siteId, int position, String title) {
		this.forceRefresh = forceRefresh;
		this.bookId = bookId;
		this.siteId = siteId;
		this.position = position;
		this.title = title;
	}

	@Override
	public void run() {
		// Shares the syncLock lock with BookInfoFetchThread, so the 2 s wait also holds back
		// fetches.
		synchronized(BookCacheHelper.syncLock) {
			try {
				this.sleep(2000);
			} catch (InterruptedException e) {
				Logger.e(e);
			}
			BookCacheHelper.cacheBook(forceRefresh, bookId, siteId, position, title, -1, 0);
		}
	}
}

package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookshelfManager;

import java.io.File;

/** 按加入书架时间排序: the newest on the shelf first. */
public class LibTimeSorter extends FileListHandle<Object> {

	@Override
	public int compare(Object a, Object b) {
		// b is compared with a so the newest comes first. Long.compare cannot overflow the way
		// subtracting could.
		return Long.compare(timeOf(b), timeOf(a));
	}

	private static long timeOf(Object o) {
		if (o instanceof BookshelfManager.BookshelfItem) {
			return ((BookshelfManager.BookshelfItem) o).timestamp;
		}
		if (o instanceof File) {
			return BookshelfManager.getModifiedTime(((File) o).getAbsolutePath());
		}
		// Other types get 0, so they sort after everything that has a time.
		return 0;
	}
}

package com.tormelin.zone.push;

import com.tormelin.bookread.book.Book;
import com.tormelin.database.BookDatabase;

/**
 * What a pushed new chapter finds of its book on the device: the chapters whose records are
 * stored (the catalogue pages loaded so far).
 */
public class ChapterPushBroadcastReceiver {

	/** How many of the book's chapters are stored. */
	public static int getDownloadedCount(Book book) {
		// A null book counts 0 chapters. Note the argument order: site id first, then book id.
		return book == null ? 0 : BookDatabase.getInstance().getChapterCount(book.getSiteId(), book.getBookId());
	}

	/** Whether the chapter with this serial number is stored. */
	public static boolean isChapterDownloaded(Book book, int serialNumber) {
		// Unlike getChapterCount, getChapter takes the book id before the site id.
		return book != null
				&& BookDatabase.getInstance().getChapter(book.getBookId(), book.getSiteId(), serialNumber) != null;
	}
}

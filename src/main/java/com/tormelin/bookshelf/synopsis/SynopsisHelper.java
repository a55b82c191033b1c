package com.tormelin.bookshelf.synopsis;

import com.tormelin.bookread.bookinfo.BookCacheHelper;

import java.io.File;

/**
 * 书籍简介: a shelf book that carries its own book info (BookInfo.xml in the book file) shows it
 * before it is read.
 */
public class SynopsisHelper {

	public static boolean hasSynopsis(File file) {
		// Only files that pass the book-file check are parsed; a book whose info parses to null
		// has no synopsis.
		return file != null && file.isFile() && BookCacheHelper.isBookFile(file.getAbsolutePath())
				&& BookCacheHelper.parseBookInfo(file.getAbsolutePath()) != null;
	}
}

/*
 * Shared constants for the web-book code; ChapterItemClickListener multiplies MAX_PAGE_SIZE by 10
 * to number chapters per list page.
 */
package com.tormelin.webbook;

public class WebBookConstants {
	public static final String CHAPTER_READ_PREFIX = "cd_bookreadchapter(";

	public static final String ALL_SAVE_PREFIX = "cd_bookallsave(";

	public static final String BOOK_DIR = "/cd_book";

	public static final String BOOK_READ_PREFIX = "cd_bookread(";

	public static final String BOOK_DIR_PREFIX = "cd_bookdir(";

	public static final int MAX_PAGE_SIZE = 10;
}

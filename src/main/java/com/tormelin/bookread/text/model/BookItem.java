/*
 * Holds one book as a reading record and a file, both fixed once built; the constructor checks
 * neither for null.
 */
package com.tormelin.bookread.text.model;

import com.tormelin.favorite.data.HistoryItem;

import java.io.File;

/**
 * A book of the end page's own list (BookScanTask, RecommendBookAdapter): a reading record of a
 * book on the shelf, or else a book file found on the storage.
 */
public class BookItem {
	public final HistoryItem favorite;
	public final File file;

	public BookItem(HistoryItem favorite, File file) {
		this.favorite = favorite;
		this.file = file;
	}
}

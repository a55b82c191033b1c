package com.tormelin.browser.sort;

import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.browser.iconifiedText.FileInfo;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * A sort order for the file lists (File, FileInfo, archive entry names) and the shelf's items;
 * release drops what it keeps once a sort is done.
 */
public abstract class FileListHandle<T> implements Comparator<T> {

	/** Chinese names in pinyin order. */
	protected final Collator collator = Collator.getInstance(Locale.CHINA);

	/**
	 * This keeps nothing. Subclasses that hold data drop it here after a sort.
	 */
	public void release() {
	}

	protected static String nameOf(Object o) {
		if (o instanceof File) {
			return ((File) o).getName();
		}
		if (o instanceof FileInfo) {
			return ((FileInfo) o).getName();
		}
		if (o instanceof BookshelfManager.BookshelfItem) {
			BookshelfManager.BookshelfItem item = (BookshelfManager.BookshelfItem) o;
			// On the shelf, a folder goes by its shelf name and a book by its file's name.
			return item.isFolder() ? item.name : item.toFile().getName();
		}
		// Anything else compares by its string form; a null becomes "null".
		return String.valueOf(o);
	}

	protected static boolean isFolder(Object o) {
		if (o instanceof File) {
			return ((File) o).isDirectory();
		}
		if (o instanceof BookshelfManager.BookshelfItem) {
			return ((BookshelfManager.BookshelfItem) o).isFolder();
		}
		// A FileInfo, or any other type, never counts as a folder.
		return false;
	}
}

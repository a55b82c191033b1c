package com.tormelin.bookshelf;

import android.widget.TextView;

import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookMarkStore;
import com.tormelin.database.BookShelfDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 书名与书籍操作: the names the shelf shows and what happens to a book's records when it is moved
 * or deleted.
 */
public class BookNameBinder {

	public static int indexOf(List<BookshelfManager.BookshelfItem> books, BookshelfManager.BookshelfItem book) {
		// Found by equals; -1 when the book is not in the list.
		return books.indexOf(book);
	}

	/** The folders, then the books. */
	public static ArrayList<BookshelfManager.BookshelfItem> sortFoldersFirst(
			List<BookshelfManager.BookshelfItem> folders, List<BookshelfManager.BookshelfItem> books) {
		// A new list is made, folders first in their given order, then the books; neither argument
		// is changed.
		ArrayList<BookshelfManager.BookshelfItem> result = new ArrayList<BookshelfManager.BookshelfItem>(folders);
		result.addAll(books);
		return result;
	}

	/** A file's name as the shelf shows it: without its suffix. */
	public static String getDisplayName(String fileName) {
		return BookFileUtil.removeSuffix(fileName);
	}

	/** Shows the item's name in view, cut to width pixels. */
	public static void bindName(BookshelfManager.BookshelfItem item, TextView view, int width) {
		// A null view is skipped.
		if (view != null) {
			view.setMaxWidth(width);
			view.setText(BookShelfEditPanel.getDisplayName(item));
		}
	}

	/** The folders of folder that the selected books can be moved into. */
	public static List<BookshelfManager.BookshelfItem> buildMoveList(List<BookshelfManager.BookshelfItem> selected,
			String folder) {
		List<BookshelfManager.BookshelfItem> result = new ArrayList<BookshelfManager.BookshelfItem>();
		for (BookshelfManager.BookshelfItem item : BookshelfManager.getItemsInFolder(folder, true)) {
			// Selected folders are left out, so a folder is never offered as a place to move
			// itself into.
			if (item.isFolder() && !selected.contains(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/** Puts the item into the folder className. */
	public static void moveToClass(BookshelfManager.BookshelfItem item, String className, BookShelfDatabase store) {
		// Both the stored record and the item in memory change, so callers see the new folder at
		// once.
		store.updateClassByPath(item.path, className);
		item.folder = className;
	}

	/** Takes the book off the shelf with its reading history; deleteFile also deletes its file. */
	public static void deleteBook(BookshelfManager.BookshelfItem book, BookMarkStore marks, BookDataStore data,
			boolean deleteFile) {
		// Record, shown name and reading history go for folders too; only a book's file is deleted
		// from storage.
		BookshelfManager.deleteItem(book.path, true);
		BookshelfManager.removeDisplayName(book.path);
		data.deleteHistory(book.path);
		if (deleteFile && book.isBook()) {
			new File(book.path).delete();
		}
	}
}

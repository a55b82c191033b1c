package com.tormelin.bookshelf;

import com.tormelin.database.BookShelfDatabase;

import java.util.ArrayList;

/**
 * 书架文件工具: names and checks of the shelf's book files.
 */
public class BookFileUtil {

	/** The name without its last suffix: "a.b.txt" gives "a.b"; null stays null. */
	public static String removeSuffix(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The items of the folder that are still there: folders, and books whose file exists. */
	public static ArrayList<BookshelfManager.BookshelfItem> filterByFolder(
			ArrayList<BookshelfManager.BookshelfItem> items, String folder) {
		ArrayList<BookshelfManager.BookshelfItem> result = new ArrayList<BookshelfManager.BookshelfItem>(items.size());
		for (BookshelfManager.BookshelfItem item : items) {
			if (item.isShelfItem()) {
				result.add(item);
			}
		}
		return result;
	}

	/** title, or title with the first number that no item of the folder has yet. */
	public static String buildBookName(String folder, String title, BookShelfDatabase store) {
		String name = title;
		for (int i = 1; store.existsByNameAndClass(folder, name); i++) {
			name = title + i;
		}
		return name;
	}
}

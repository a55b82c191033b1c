/*
 * AsyncTask that moves a book file to a new path in the background and then updates every store
 * that tracks the old path. rename prepares source and target via BookFileUtil, then replaces and
 * deletes the shelf entry through BookshelfManager before the rename. Only when File.renameTo
 * succeeds does it walk the observer list. It always returns null.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.database.BookDataStore;
import com.tormelin.database.BookDatabase;
import com.tormelin.database.BookMarkStore;
import com.tormelin.database.BookShelfDatabase;

import java.io.File;
import java.util.List;

class RenameFileTask extends AsyncTask<Integer, Void, String> {

	private final String sourcePath;
	private final String targetPath;
	private final BookshelfItem item;
	private final List observers;

	RenameFileTask(String sourcePath, String targetPath, BookshelfItem item, List observers) {
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.item = item;
		this.observers = observers;
	}

	@Override protected String doInBackground(Integer... params) {
		return rename(params);
	}

	protected String rename(Integer... params) {
		// An empty source or target path skips all work, including the shelf changes.
		if (TextUtils.isEmpty(sourcePath) || TextUtils.isEmpty(targetPath))
			return null;

		final File fileSource = new File(sourcePath);
		BookFileUtil.prepareSource(fileSource);
		BookFileUtil.prepareTarget(new File(targetPath), fileSource);
		BookshelfManager.replaceItemAt(item, sourcePath);
		BookshelfManager.deleteItem(sourcePath, true);
		if (fileSource.renameTo(new File(targetPath))) {
			// Let every registered store follow the new path.
			for (Object observer : observers) {
				if (null == observer)
					continue;

				if (null != observer && observer instanceof BookMarkStore) {
					((BookMarkStore) observer).updateBookPath(sourcePath, targetPath);
					continue;
				}
				// A BookShelfDatabase observer also updates the shared bookmark store from
				// BookDatabase before its own path; continue keeps each observer to one branch.
				if (observer instanceof BookShelfDatabase) {
					BookDatabase.getBookMarkStore().updateBookPath(sourcePath, targetPath);
					((BookShelfDatabase) observer).updatePath(sourcePath, targetPath);
					continue;
				}
				if (observer instanceof BookDataStore) {
					((BookDataStore) observer).updateBookPath(sourcePath, targetPath);
					((BookDataStore) observer).updateRelatedPath(sourcePath, targetPath);
				}
			}
		}
		return null;
	}
}

/*
 * On a worker thread, imports the row at one position. It clears or creates the adapter's
 * pendingBooks and fills it by walking the row's path through collectBooks with a fixed root
 * folder name. It then hands the entries to BookshelfManager.scheduleInserts, reloads
 * importedPaths and posts IMPORT_DONE.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.helper.init.DefaultBooksInitializer;

import java.io.File;
import java.util.ArrayList;

  class ImportSingleTask implements Runnable {
	final BookImportAdapter owner;
	private final int position;
	ImportSingleTask(BookImportAdapter bookImportAdapter,int i) {
		this.owner = bookImportAdapter;
		position = i;
	}

	@Override
	public void run() {
		// The position is checked against the current rows, and a position past the end does
		// nothing.
		if (position < owner.items.size()) {
			String absPath = owner.items.get(position).getPath();
			if (owner.pendingBooks == null) {
				owner.pendingBooks = new ArrayList<BookshelfManager.BookshelfItem>();
			} else {
				owner.pendingBooks.clear();
			}
			owner.collectBooks(new File(absPath),"书架");
			BookshelfManager.scheduleInserts(owner.pendingBooks,new DefaultBooksInitializer.TaskExecutor(500L));
			owner.importedPaths = owner.fileStore.getActivePaths();
			owner.onTaskFinished(BookImportAdapter.IMPORT_DONE);
		} 
	}
}

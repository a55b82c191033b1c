/*
 * On a worker thread, adds every ticked path to the shelf, clears the selection, reloads
 * importedPaths so those rows show as imported, and posts IMPORT_DONE; with nothing ticked it
 * posts nothing.
 */
package com.tormelin.browser.iconifiedText;

import com.tormelin.bookshelf.BookshelfManager;

class ImportSelectedTask implements Runnable {
	final BookImportAdapter owner;

	ImportSelectedTask(BookImportAdapter bookImportAdapter) {
		this.owner = bookImportAdapter;
	}

	@Override
	public void run() {
		if (owner.selectedPaths.size() > 0){
			BookshelfManager.addItems(owner.selectedPaths);
			owner.selectedPaths.clear();
			owner.importedPaths = owner.fileStore.getActivePaths();
			owner.onTaskFinished(BookImportAdapter.IMPORT_DONE);
		}
	}

}

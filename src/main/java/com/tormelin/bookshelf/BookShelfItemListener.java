/*
 * Passes the edit panel's callbacks on to the shelf activity. It stores a book's new cover
 * position, forwards renames, deletes a selected book together with its download and favorite
 * records, and imports a folder path a short time after its name changes.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

class BookShelfItemListener implements
		BookShelfEditPanel.EditCallback {
	final BookShelfActivity activity;

	BookShelfItemListener(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBookMoved(BookshelfItem book_item, int new_position) {
		// Positions of 7 and above are ignored. A non-negative position gives rank 2, and a
		// negative one such as -1 gives rank 0; the item is removed from the manager before the
		// position is stored.
		if (new_position < 7) {
			BookshelfManager.removeItem(book_item.path);
			book_item.rank = new_position > -1 ? 2 : 0;
			book_item.position = new_position;
			activity.bookStore.updateCoverPosition(book_item.path, new_position);
		}
	}

	@Override
	public boolean onRenameCommit(View view, String newname) {
		return activity.renameItem(view, newname);
	}

	@Override
	public void onBookSelected(BookshelfItem item) {
		if (item != null) {
			BookNameBinder.deleteBook(item, activity.downloadStore,
					activity.favoriteDao, true);
		}
	}

	@Override
	public void onPanelClick(View v) {

	}

	@Override
	public void onFolderNameChanged(String path) {
		// The path is handed to importBookFile 300 ms later through a handler bound to the calling
		// thread's looper.
		new DelayedPathHandler(this, path).sendEmptyMessageDelayed(0, 300);
	}
}

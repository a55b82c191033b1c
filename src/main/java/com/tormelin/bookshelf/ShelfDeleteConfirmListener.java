/*
 * Deletes one book when the delete dialog is confirmed, passing deleteResourceChecked through to
 * BookNameBinder.deleteBook.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

/**
 * 删除【确定】按钮监听器
 */
class ShelfDeleteConfirmListener implements DialogInterface.OnClickListener {
    
	final BookShelfActivity activity;
	
	private final BookshelfItem book;
	
	ShelfDeleteConfirmListener(BookShelfActivity activity, BookshelfItem book) {		
		this.activity = activity;
		
	    this.book = book;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		BookNameBinder.deleteBook(book, activity.downloadStore, activity.favoriteDao, activity.deleteResourceChecked);
		
		// When deleteResourceChecked is set, the whole book list is reloaded; otherwise the shelf
		// is only refreshed after the edit.
		if (activity.deleteResourceChecked) {
			activity.reloadBooks();
		} else {
			activity.refreshAfterEdit(true);
		}
	}

}

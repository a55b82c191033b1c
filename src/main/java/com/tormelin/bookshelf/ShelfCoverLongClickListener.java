/*
 * Starts a selection when a cover is long-pressed: it closes the popup menu, adds the pressed book
 * to selectedBooks and calls enterEditMode(false).
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

/**
 * 封面长按监听器
 */
class ShelfCoverLongClickListener implements View.OnLongClickListener {
	
	final BookShelfActivity activity;
	
	private final BookshelfItem book;
	
	ShelfCoverLongClickListener(BookShelfActivity activity, BookshelfItem book) {		
		this.activity = activity;
		this.book = book;
	}

	@Override
	public boolean onLongClick(View v) {
		if (activity.popupMenu.isShowing()) {
			activity.popupMenu.hide(activity.activity, activity.wifiImage, true);
		}
		
		// Returns true, so the long press is consumed but has no effect while the shelf is already
		// editing or searching.
		if (activity.editMode || activity.isSearching) {
			return true;
		}
		
		// Turns off the view's effect and forces a redraw before edit mode starts.
		if (v instanceof BookShelfImageView) {
		    ((BookShelfImageView) v).setEffect(false);
		    v.invalidate();
		}
		
		activity.selectedBooks.add(book);
		activity.enterEditMode(false);
		
		return true;
	}

}

/*
 * Handles taps on list rows. In edit mode a tap toggles the row's book in selectedBooks and
 * redraws the list; otherwise it opens the book.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;

/**
 * 列表项点击监听器
 */
class ShelfItemClickListener implements AdapterView.OnItemClickListener {
	
	final BookShelfActivity activity;
	
	ShelfItemClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		if (activity.isListMode && activity.isSearching && pos == 0) {
			return;
		}
		
		// listItems is indexed by the adapter position, so the entry at pos must be a
		// BookshelfItem or the cast fails.
		BookshelfItem item = (BookshelfItem) activity.listItems.get(pos);
		
		// Items that are still downloading are not clickable.
		if (activity.isDownloading(item.toFile().getName())) {
			return;
		}
		
		if (activity.editMode) {
			BookshelfItem one = (BookshelfItem) activity.listItems.get(pos);
			
			if (activity.selectedBooks.contains(one)) {
				activity.selectedBooks.remove(one);
			} else {
				activity.selectedBooks.add(one);
			}
			
			activity.updateEditButtons();
			activity.listAdapter.notifyDataSetChanged();
		} else {
			// listPosition records the row being opened. The download count passed to onBookClick
			// is 0 when downloadingList is null.
			activity.listPosition = pos;
			// Relies on the row's tag being a ViewHolder set by the list adapter.
			BookShelfImageView cover = ((BookShelfActivity.BookListAdapter.ViewHolder) view.getTag()).cover;
			activity.onBookClick(cover, null == activity.downloadingList ? 0 : activity.downloadingList.size());
		}
	}

}

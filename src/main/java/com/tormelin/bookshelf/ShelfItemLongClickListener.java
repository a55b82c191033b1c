/*
 * Enters edit mode from a long press on a list row, selecting that row's book first; the press is
 * ignored while searching or already editing.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.home.Changdu;

/**
 * 列表项长按监听器
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final BookShelfActivity activity;
	
	ShelfItemLongClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
		if (activity.isSearching || activity.editMode) {
			return true;
		}
		
		activity.selectedBooks.add((BookshelfItem) activity.listItems.get(pos));
		// Sets editMode directly rather than calling enterEditMode, then stops the pull refresh,
		// disables the parent's sliding, and updates the buttons, up-level view and edit UI before
		// redrawing the list.
		activity.editMode = true;
		activity.listLayout.completeRefresh();
		activity.listLayout.disableRefresh();
		((Changdu) activity.getParent()).setSlidingEnabled(false);
		activity.updateShelfButtons();
		activity.updateUpLevelVisibility();
		activity.updateEditModeUi();
		activity.listAdapter.notifyDataSetChanged();
		
		return true;
	}

}

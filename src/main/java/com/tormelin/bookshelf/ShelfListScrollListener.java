/*
 * Only onListRefresh acts: it ends the current refresh and then asks the activity to append 10
 * more list items. Move and refresh events are ignored.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.view.BookShelfListLayout;

class ShelfListScrollListener implements BookShelfListLayout.OnListRefreshListener {
	
	final BookShelfActivity activity;
	
	ShelfListScrollListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onMove(int yOff) {
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onListRefresh() {
		activity.listLayout.completeRefresh();
		activity.appendListItems(10);
	}
	
}

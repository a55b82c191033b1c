package com.tormelin.bookshelf;

/** Redraws the tiles of the shelf pages that are showing. */
class TableRefreshCallback implements BookShelfTableLayout.RefreshListener {

	final BookShelfActivity activity;

	TableRefreshCallback(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		// Only the tiles on the pages showing are redrawn, not the whole shelf.
		activity.refreshVisibleTiles();
	}
}

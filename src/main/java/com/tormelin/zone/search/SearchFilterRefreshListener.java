/*
 * Connects the refresh list's callbacks to the search filter activity: a pull-to-refresh reloads
 * from page 1, while scroll changes and load-more requests are ignored.
 */
package com.tormelin.zone.search;

import com.tormelin.common.view.RefreshListLayout;

class SearchFilterRefreshListener implements RefreshListLayout.OnRefreshListener {

	final SearchFilterActivity activity;
	
	SearchFilterRefreshListener(SearchFilterActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onScrollChanged(int top) {
		// do nothing
	}

	@Override
	public void onRefresh() {
		activity.loadPage(1);
	}

	@Override
	public void onLoadMore() {
		// do nothing
	}
}

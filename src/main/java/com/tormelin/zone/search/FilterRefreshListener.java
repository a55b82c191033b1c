/*
 * Retry handler for the filter screen's error overlay: it makes the dispatcher visible in its
 * loading state and requests the filter page again.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.common.view.RefreshDispatcher;

class FilterRefreshListener implements RefreshDispatcher.OnDispatcherListener {
	final SearchFilterActivity activity;
	
	FilterRefreshListener(SearchFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRetry() {
		if (activity.refreshDispatcher != null) {
			activity.refreshDispatcher.showLoading(false);
			activity.refreshDispatcher.setVisibility(View.VISIBLE);
		}
		
		// Retries use pull type 0, so the result is handled as an initial load and the adapter is
		// set afresh.
		activity.loadPage(0);
	}

}

/*
 * Runnable that calls isRefreshPending on the owning search activity whenever it is posted and
 * run.
 */
package com.tormelin.zone.search;

class DeferredSearchRunnable implements Runnable {
	final SearchActivity activity;
	
	DeferredSearchRunnable(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.isRefreshPending();
	}

}

/*
 * Reads the purchased chapter set again on the calling thread, then posts the list refresh to
 * uiHandler, so the adapter is changed only on that handler's thread.
 */
package com.tormelin.zone.novelzone;

import java.util.Set;

/**
 * On resume, reads the bought chapters again (a purchase may have been made meanwhile) and
 * shows them in the list.
 */
class PurchasedReloadRunnable implements Runnable {
	final ROChapterActivity activity;

	PurchasedReloadRunnable(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.forceReload = true;
		final Set<String> purchased = activity.getPurchasedChapters();
		activity.uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// A null set or an adapter that does not exist yet leaves the list as it is.
				if (purchased != null && activity.listAdapter != null) {
					activity.listAdapter.setPurchased(purchased);
					activity.listAdapter.notifyDataSetChanged();
				}
			}
		});
	}
}

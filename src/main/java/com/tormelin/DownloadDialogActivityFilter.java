/*
 * Activity-stack filter that accepts an activity unless its type is one of eight excluded types,
 * bookshelf and bookshop among them.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class DownloadDialogActivityFilter implements ActivityStack.ActivityFilter {
	final DownloadDeleteRetryClickListener listener;
	
	DownloadDialogActivityFilter(DownloadDeleteRetryClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean accept(BaseActivity p1) {
		// p1 must not be null. A null type fails none of the equals checks, so it is accepted.
		BaseActivity.ActivityType type = p1.getActivityType();
		return !BaseActivity.ActivityType.info_browser.equals(type)
				&& !BaseActivity.ActivityType.other.equals(type)
				&& !BaseActivity.ActivityType.typeface.equals(type)
				&& !BaseActivity.ActivityType.download_panel.equals(type)
				&& !BaseActivity.ActivityType.synchro_dialog.equals(type)
				&& !BaseActivity.ActivityType.synchro_shelf.equals(type)
				&& !BaseActivity.ActivityType.bookshelf.equals(type)
				&& !BaseActivity.ActivityType.bookshop.equals(type);
	}
}

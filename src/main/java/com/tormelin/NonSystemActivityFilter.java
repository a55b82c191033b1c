package com.tormelin;

import com.tormelin.common.ActivityStack;

/**
 * Accepts any activity whose type is not in the excluded list. activity must not be null, because
 * getActivityType is called without a check.
 */
class NonSystemActivityFilter implements ActivityStack.ActivityFilter {
	final DownloadDeleteClickListener listener;
	NonSystemActivityFilter(DownloadDeleteClickListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		BaseActivity.ActivityType type = activity.getActivityType();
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

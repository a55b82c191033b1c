/*
 * Activity-stack filter that matches only activities whose type is plugin_detail.
 */
package com.tormelin.download;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class PluginDetailActivityFilter implements ActivityStack.ActivityFilter {
	
	final DownloadData downloadData;

	PluginDetailActivityFilter(DownloadData downloadData) {
		this.downloadData = downloadData;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		BaseActivity.ActivityType activityType = activity.getActivityType();
		// Calling equals on the constant keeps a null activity type from throwing and makes it
		// simply not match.
		return BaseActivity.ActivityType.plugin_detail.equals(activityType);
	}

}

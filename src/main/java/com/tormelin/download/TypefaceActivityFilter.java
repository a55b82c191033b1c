/*
 * Activity-stack filter that accepts only activities whose type is typeface.
 */
package com.tormelin.download;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TypefaceActivityFilter implements ActivityStack.ActivityFilter {
	
	final DownloadData downloadData;

	TypefaceActivityFilter(DownloadData downloadData) {
		this.downloadData = downloadData;
	}

	@Override
	public boolean accept(BaseActivity activity) {
		BaseActivity.ActivityType activityType = activity.getActivityType();
		// A null activity type does not throw. It just fails to match.
		return BaseActivity.ActivityType.typeface.equals(activityType);
	}

}

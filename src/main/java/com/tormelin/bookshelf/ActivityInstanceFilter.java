package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * A filter that may be used to test if an BaseActivity is the 
 * bookshelf activity.
 */
class ActivityInstanceFilter implements ActivityStack.ActivityFilter {
	
	@Override
	public boolean accept(BaseActivity activity) {
		// Accepts any bookshelf activity instance; null is rejected.
		return activity != null && activity instanceof BookShelfActivity;
	}
	
}

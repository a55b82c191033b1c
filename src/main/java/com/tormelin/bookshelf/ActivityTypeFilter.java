package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * A filter that accepts only the given bookshelf activity instance.
 */
class ActivityTypeFilter implements ActivityStack.ActivityFilter {

	final BookShelfActivity activity;
	
	ActivityTypeFilter(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public boolean accept(BaseActivity activity) {
		// Compares by reference, so only this exact instance passes, not another bookshelf
		// activity.
		return this.activity == activity;
	}
	
}

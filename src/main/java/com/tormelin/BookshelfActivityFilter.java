/*
 * Activity-stack filter that accepts only a non-null activity whose type is bookshelf; null and
 * every other type are rejected.
 */
package com.tormelin;

import com.tormelin.common.ActivityStack;

class BookshelfActivityFilter implements ActivityStack.ActivityFilter {
	final BaseActivity activity;
	BookshelfActivityFilter(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity p1) {
		if (p1 != null) {
			if (p1.getActivityType() == BaseActivity.ActivityType.bookshelf) {
				return true;
			}
		}
		return false;
	}
}

/*
 * Accepts only BookShelfActivity instances, so ActivityStack filtering matches bookshelf screens;
 * a null activity is rejected.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class BookShelfActivityFilter implements ActivityStack.ActivityFilter {

	@Override
	public boolean accept(BaseActivity activity) {
		return activity != null && activity instanceof BookShelfActivity;
	}
}

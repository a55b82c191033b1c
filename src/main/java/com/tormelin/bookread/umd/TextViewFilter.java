/*
 * Matches only activities reporting the text_view type. UMDContents uses it to find an already
 * open text reader on the activity stack and finish it before opening another.
 */
package com.tormelin.bookread.umd;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewFilter implements ActivityStack.ActivityFilter {
	TextViewFilter(UMDContents contents) {
		this.contents = contents;
	}

	final UMDContents contents;

	@Override
	public boolean accept(BaseActivity activity) {
		return BaseActivity.ActivityType.text_view.equals(activity.getActivityType());
	}
}

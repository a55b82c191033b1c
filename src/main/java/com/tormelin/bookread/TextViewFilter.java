/*
 * Stack filter used by EyestrainHandler. It accepts only a non-null activity whose
 * getActivityType() is text_view.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.BaseActivity.ActivityType;
import com.tormelin.common.ActivityStack;

class TextViewFilter implements ActivityStack.ActivityFilter {

	final EyestrainHandler handler;

	TextViewFilter(EyestrainHandler handler) {
		this.handler = handler;
	}

	@Override
	public boolean accept(BaseActivity act) {
		return act != null && act.getActivityType() == ActivityType.text_view;
	}
}

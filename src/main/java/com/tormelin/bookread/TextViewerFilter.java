/*
 * Stack filter used by EyestrainActivity.onResume. It accepts any TextViewerActivity instance,
 * subclasses included, matching by class rather than by activity type.
 */
package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;

class TextViewerFilter implements ActivityStack.ActivityFilter {

	final EyestrainActivity activity;

	TextViewerFilter(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity act) {
		return (act != null && act instanceof TextViewerActivity);
	}
}

package com.tormelin;

import com.tormelin.common.ActivityManager2;

/**
 * Matches only activities of type text_view. A null activity never matches.
 */
class TextViewActivityFilter2 implements ActivityManager2.ActivityFilter {
	final BaseActivity activity;
	TextViewActivityFilter2(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity arg0) {
		if (arg0 != null) {
			if (arg0.getActivityType() == BaseActivity.ActivityType.text_view) {
				return true;
			}
		}
		return false;
	}
}

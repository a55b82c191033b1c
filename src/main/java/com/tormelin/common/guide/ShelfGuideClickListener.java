/*
 * Forwards clicks on the last guide page's start button to the activity's enterApp method.
 */
package com.tormelin.common.guide;

import android.view.View;

/**
 * 书架引导图点击的监听事件，跳转到下一activity.
 * 
 */
class ShelfGuideClickListener implements View.OnClickListener {

	final ShelfGuideActivity activity;

	ShelfGuideClickListener(final ShelfGuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.enterApp();
	}
}

/*
 * Goto-button handler. It records that the user dismissed the reminder, finishes the activity that
 * ShareActivityFilter finds in the stack if there is one, and then closes the eye-rest screen.
 */
package com.tormelin.bookread;

import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class ListenGotoClickListener implements View.OnClickListener {

	final EyestrainActivity activity;

	ListenGotoClickListener(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EyestrainManager.setUserDismissed(true);

		// 结束一个匹配的页面
		BaseActivity share = ActivityStack.getInstance().findActivity(new ShareActivityFilter(this));
		if (share != null) {
			share.finish();
		}

		// 结束护眼屏
		activity.finish();
	}

}

/*
 * Click handler that hides the soft keyboard and then, if the activity has a message handler,
 * posts it an empty message with code 10000 after a 150 ms delay.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.helper.AppHelper;

class DelayedSearchListener implements View.OnClickListener {
	final SearchActivity activity;

	DelayedSearchListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppHelper.hideSoftInput(activity.inputView);
		if (activity.messageHandler != null) {
			// The message carries no obj, so the handler that receives it sees only the what code
			// 10000.
			activity.messageHandler.sendEmptyMessageDelayed(10000, 150L);
		}
	}

}

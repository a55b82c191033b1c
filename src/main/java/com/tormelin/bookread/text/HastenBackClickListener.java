package com.tormelin.bookread.text;

import android.app.Activity;
import android.view.View;

/**
 * Back button of the urge, reward and ticket screens: closes it.
 */
class HastenBackClickListener implements View.OnClickListener {

	final Activity activity;

	HastenBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only finishes; whatever was entered on the screen is dropped.
		activity.finish();
	}
}

package com.tormelin;

import android.view.View;

/**
 * Back button of the about page: closes it.
 */
class AboutCloseListener implements View.OnClickListener {
	/**
	 * The screen this listener closes; it is kept for the listener's whole life.
	 */
	final AboutActivity activity;

	AboutCloseListener(AboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// Finishing returns to the screen the about page was opened from.
		activity.finish();
	}
}

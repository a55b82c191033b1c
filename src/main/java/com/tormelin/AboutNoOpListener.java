package com.tormelin;

import android.view.View;

/**
 * Takes the clicks on the version panel so they do nothing.
 */
class AboutNoOpListener implements View.OnClickListener {
	final AboutActivity activity;

	AboutNoOpListener(AboutActivity activity) {
		this.activity = activity;
	}

	/**
	 * The body stays empty: having a listener is what makes the panel take the click.
	 */
	@Override
	public void onClick(View view) {
	}
}

/*
 * Click listener for the search activity that does nothing when clicked.
 */
package com.tormelin.zone.search;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final SearchActivity activity;

	NoopClickListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}

}

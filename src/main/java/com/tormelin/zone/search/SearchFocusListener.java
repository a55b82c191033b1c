/*
 * Focus change listener for the search activity that takes no action when focus is gained or lost.
 */
package com.tormelin.zone.search;

import android.view.View;

class SearchFocusListener implements View.OnFocusChangeListener {
	final SearchActivity activity;
	
	SearchFocusListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
	}
	
}

/*
 * Clears the search activity's input text when the attached view is clicked.
 */
package com.tormelin.zone.search;

import android.view.View;

class ClearKeywordListener implements View.OnClickListener {
	final SearchActivity activity;

	ClearKeywordListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.setInputText("");
	}

}

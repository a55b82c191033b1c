/*
 * Runs a search from the search button using the current input, and does nothing if the input is
 * empty.
 */
package com.tormelin.zone.search;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.helper.AppHelper;

class SearchButtonListener implements View.OnClickListener {
	final SearchActivity activity;

	SearchButtonListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String inputText = activity.getInputText();
		if (!TextUtils.isEmpty(inputText)) {
			AppHelper.hideSoftInput(activity.inputView);
			activity.setSearchMode(true);
			// The pending flag is set before doSearch, so it is already true while the search
			// starts.
			activity.isPendingSearch = true;
			activity.doSearch(inputText);
		}
	}

}

/*
 * Handles keyboard editor actions for the search input: the search action triggers the activity's
 * clickAction, and unspecified, go and next are consumed with no other effect.
 */
package com.tormelin.zone.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SearchEditorActionListener implements TextView.OnEditorActionListener {
	final SearchActivity activity;
	
	SearchEditorActionListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean processed = false;

		switch (actionId) {
		case EditorInfo.IME_ACTION_UNSPECIFIED:
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_NEXT:
			// Returning true consumes these actions, so the default editor handling for them does
			// not run.
			processed = true;
			break;

		case EditorInfo.IME_ACTION_SEARCH:
			processed = true;
			activity.clickAction();
			break;
		}
		
		// Any other action id returns false and keeps the default editor behaviour.
		return processed;
	}

}

/*
 * Submits a search from the keyboard's Go, Search or Done action.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

class ShelfSearchActionListener implements TextView.OnEditorActionListener {

	final BookShelfActivity activity;
	
	private final EditText searchText;
	
	ShelfSearchActionListener(BookShelfActivity activity, EditText text) {		
		this.activity = activity;
		this.searchText = text;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only these three actions are consumed; any other action returns false, so the field's
        // default handling runs.
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
			InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			// The keyboard is hidden only when the input method is active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
			}
			
			activity.searchBarShown = false;

			// The query text goes to scrollHandler as message 9, after searchBarShown has been
			// cleared. This is the same path that ShelfSearchClickListener uses.
			activity.scrollHandler.sendMessage(activity.scrollHandler.obtainMessage(
					9, searchText.getText().toString()));

			return true;
		}

		return false;
	}

}

/*
 * Submits a search from the search button: it hides the keyboard, clears searchBarShown and sends
 * the field's text to scrollHandler as message 9.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

class ShelfSearchClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	private final EditText searchText;
	
	ShelfSearchClickListener(BookShelfActivity activity, EditText text) {		
		this.activity = activity;
		this.searchText = text;
	}
	
	@Override
	public void onClick(View v) {
		AppHelper.hideSoftInput(searchText);
		activity.searchBarShown = false;
		activity.scrollHandler.sendMessage(activity.scrollHandler.obtainMessage(
				9, searchText.getText().toString()));
	}

}

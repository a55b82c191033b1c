/*
 * Commits a rename from the keyboard: for the unspecified or Done editor actions it hides the soft
 * input and calls commitRename.
 */
package com.tormelin.bookshelf;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;

class KeyboardDoneListener implements TextView.OnEditorActionListener {

	final BookShelfEditPanel owner;

	KeyboardDoneListener(BookShelfEditPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
			|| actionId == EditorInfo.IME_ACTION_DONE) {
			AppHelper.hideSoftInput(v);
			owner.commitRename();
		}
		// Returning true marks every action consumed, including ones that are not handled.
		return true;
	}
}

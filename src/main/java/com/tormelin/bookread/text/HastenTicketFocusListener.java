package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;

/**
 * Clears the send hint while the ticket box is edited and hides the keyboard when it loses focus.
 */
class HastenTicketFocusListener implements View.OnFocusChangeListener {

	final HastenActivity activity;

	HastenTicketFocusListener(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// The selection is redrawn when the box gains focus.
			activity.refreshSelection();
		} else {
			// v is the view losing focus, and the keyboard is hidden from it.
			AppHelper.hideSoftInput(v);
		}
	}
}

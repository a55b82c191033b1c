package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.helper.AppHelper;

/**
 * Hides the keyboard when the ticket message box loses focus.
 */
class TicketContentFocusListener implements View.OnFocusChangeListener {

	final TicketActivity activity;

	TicketContentFocusListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only losing focus hides the keyboard; gaining focus leaves it to the system.
		if (!hasFocus) {
			AppHelper.hideSoftInput(v);
		}
	}
}

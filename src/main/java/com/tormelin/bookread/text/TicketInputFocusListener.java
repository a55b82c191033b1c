package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

import com.tormelin.helper.AppHelper;

/**
 * Typing a ticket count deselects the presets; the count hint comes back when the box loses focus.
 */
class TicketInputFocusListener implements View.OnFocusChangeListener {

	final TicketActivity activity;
	private final EditText input;

	TicketInputFocusListener(TicketActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// -1 means no preset is chosen, so the typed count takes over.
			activity.selectedIndex = -1;
			activity.refreshSelection();
			// The hint stays empty while typing and returns when focus leaves.
			input.setHint(null);
		} else {
			input.setHint(activity.inputHint);
			AppHelper.hideSoftInput(v);
		}
	}
}

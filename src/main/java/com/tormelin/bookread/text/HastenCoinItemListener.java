package com.tormelin.bookread.text;

import android.view.View;
import android.widget.EditText;

/**
 * Picks urge type index: its ticket count goes into the ticket box and the selection is redrawn.
 */
class HastenCoinItemListener implements View.OnClickListener {

	final HastenActivity activity;
	private final EditText editText;
	private final int index;

	HastenCoinItemListener(HastenActivity activity, EditText editText, int index) {
		this.activity = activity;
		this.editText = editText;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// selectedIndex is set first so that refreshSelection redraws the new choice.
		activity.selectedIndex = index;
		// index must lie within urgeTicketCounts, or this throws.
		editText.setText(activity.urgeTicketCounts[index]);
		activity.refreshSelection();
	}
}

package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenlevel.pandreader.R;

/**
 * Picks ticket preset index: the typed count is cleared and the message hint follows the preset.
 */
class TicketItemClickListener implements View.OnClickListener {

	final TicketActivity activity;
	private final int index;
	private final EditText contentView;

	TicketItemClickListener(TicketActivity activity, int index, EditText contentView) {
		this.activity = activity;
		this.index = index;
		this.contentView = contentView;
	}

	@Override
	public void onClick(View v) {
		activity.selectedIndex = index;
		activity.refreshSelection();
		((EditText) activity.ticketMain.findViewById(R.id.editText_ticket)).setText(null);
		// Preset 0 prefers superMsg. Otherwise ticketComments gives the hint, and an index past
		// its end keeps the current hint.
		if (index == 0 && !TextUtils.isEmpty(activity.ticketInfo.superMsg)) {
			contentView.setHint(activity.ticketInfo.superMsg);
		} else if (activity.ticketComments != null && index < activity.ticketComments.length) {
			contentView.setHint(activity.ticketComments[index]);
		}
	}
}

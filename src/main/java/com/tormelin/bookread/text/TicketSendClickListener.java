package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tormelin.common.ToastUtil;
import com.fenlevel.pandreader.R;

/**
 * Send button of the ticket screen: sends the typed count, else the selected preset; a second tap
 * while a send runs is ignored.
 */
class TicketSendClickListener implements View.OnClickListener {

	final TicketActivity activity;

	TicketSendClickListener(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A nonzero lastRequestTime means a send is still running; TicketSendHandler sets it back
		// to 0 when the reply arrives.
		if (activity.lastRequestTime != 0) {
			return;
		}
		EditText input = (EditText) activity.ticketMain.findViewById(R.id.editText_ticket);
		String text = input.getText().toString().trim();
		int count;
		try {
			// A typed count wins over the preset label; text that is not a whole number becomes 0
			// and is refused below.
			count = !TextUtils.isEmpty(text) ? Integer.parseInt(text)
					: Integer.parseInt(activity.ticketCfgLabels[activity.selectedIndex]);
		} catch (Exception e) {
			count = 0;
		}
		// The count must be from 1 up to the tickets held, so ticketInfo must already be loaded.
		if (count <= 0 || count > activity.ticketInfo.ticket) {
			ToastUtil.show(activity.inputHint);
			return;
		}
		// Set before sendTicket, so a tap during the send is ignored.
		activity.lastRequestTime = System.currentTimeMillis();
		activity.sendTicket(count);
	}
}

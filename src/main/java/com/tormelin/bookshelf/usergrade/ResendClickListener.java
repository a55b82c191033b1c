/*
 * Binds one row's holder and message entry when built, so a tap reports the entry that the row
 * showed at bind time. The adapter's listener is read at tap time rather than captured.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.zone.personal.MessageMetaData;

/**
 * The resend button of a message that failed to send: hands the row and its entry to the
 * adapter's listener.
 */
class ResendClickListener implements View.OnClickListener {

	final SmsMessageAdapter adapter;
	private final SmsMessageAdapter.SendResultHolder holder;
	private final MessageMetaData.Entry entry;

	ResendClickListener(SmsMessageAdapter adapter, SmsMessageAdapter.SendResultHolder holder, MessageMetaData.Entry entry) {
		this.adapter = adapter;
		this.holder = holder;
		this.entry = entry;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, the tap does nothing.
		if (adapter.adapterListener != null) {
			adapter.adapterListener.onSendResult(holder, entry);
		}
	}
}

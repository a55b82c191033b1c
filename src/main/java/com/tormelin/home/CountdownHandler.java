/*
 * Counts the gift-coin text up by one for each message with code 1, and cancels the host's timer
 * once the target is passed.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final Changdu host;

	CountdownHandler(Changdu host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// The text must parse as a decimal integer. Example: text 9 with target 10 shows 10,
			// and the next tick computes 11 and cancels.
			int current = Integer.valueOf(host.giftCoinText.getText().toString());
			current = current + 1;
			if (current <= host.coinTarget) {
				host.giftCoinText.setText(String.valueOf(current));
			} else {
				host.scheduleTimer.cancel();
			}
			break;
		default:
			break;
		}
	}
}

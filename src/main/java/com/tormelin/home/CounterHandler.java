/*
 * Counts a displayed coin number up toward the owner's changduCoinTarget. Each message with what 1
 * advances it by one step, and other codes are ignored.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

class CounterHandler  extends Handler {
	final Changdu owner;

	CounterHandler(Changdu changdu) {
		super();
		this.owner = changdu;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 1: {
				int value = Integer.valueOf(owner.changduCoinText.getText()
						.toString());
				value = value + owner.calcCoinStep(owner.changduCoinTarget);
				// A step that would pass the target cancels coinTimer and leaves the last value on
				// screen. A step landing exactly on the target is still shown.
				if (value > owner.changduCoinTarget) {
					owner.coinTimer.cancel();
				} else {
					owner.changduCoinText.setText(String.valueOf(value));
				}
			}
				break;
		}
	}

};

package com.tormelin.bookshelf.usergrade;

import android.os.Handler;

import com.fenlevel.pandreader.R;

/**
 * The code countdown of the phone binding screen: each tick (1001, from PhoneBindingTimerTask,
 * once a second) shows the seconds left on the send button; at zero the countdown stops and
 * sending is offered again.
 */
class PhoneBindingHandler extends Handler
{

	/**
	 * No Looper is given, so the handler takes the Looper of the thread that builds it; the ticks
	 * run there.
	 */
	PhoneBindingHandler(PhoneBindingActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void handleMessage(android.os.Message msg) {
		switch (msg.what)
		{
			case 1001:
				// The label shows the count before the decrement: from 60 the button reads 60 down
				// to 1, and the tick after 1 finds 0 and stops.
				if (activity.secondsLeft > 0)
				{
					activity.sendCodeButton.setText(activity.getString(R.string.edit_phone_resend) + "(" + activity.secondsLeft + ")");
					activity.secondsLeft--;
				}
				else
				{
					activity.stopCountdown();
					activity.setSendButtonEnabled(false);
				}
				break;
			default:
				super.handleMessage(msg);
		}
	}

    final PhoneBindingActivity activity;
}

/*
 * Timer tick that sends message what 1001 to PhoneBindingActivity's handler, so the work for each
 * tick runs on that handler's thread and not on the Timer thread.
 */
package com.tormelin.bookshelf.usergrade;

import android.os.Message;

import java.util.TimerTask;

class PhoneBindingTimerTask extends TimerTask
{
	PhoneBindingTimerTask(PhoneBindingActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// A new Message is built on each run because one Message instance cannot be queued twice.
		Message msg = new Message();
		msg.what = 1001;
		if (activity.handler != null)
		{
			activity.handler.sendMessage(msg);
		}
	}

    final PhoneBindingActivity activity;
}

package com.tormelin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.home.PushMessageTask;
import com.tormelin.home.PushNotificationScheduler;

/**
 * The push poll: PushNotificationScheduler's alarm broadcasts here, and each poll asks the server
 * for the push message after the last one shown (PushMessageTask), which posts it.
 */
public class PushNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only a broadcast flagged FLAG_ON polls. A missing flag reads as FLAG_OFF and does
		// nothing.
		if (intent.getIntExtra(PushNotificationScheduler.EXTRA_PUSH_NOTIFICATION_FLAG,
				PushNotificationScheduler.FLAG_OFF) == PushNotificationScheduler.FLAG_ON) {
			// The application context, because the task outlives onReceive and the receiver's
			// context.
			new PushMessageTask(context.getApplicationContext()).execute();
		}
	}
}

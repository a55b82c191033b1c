package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.NdDataHelper;
import com.fenlevel.pandreader.R;

/**
 * The daily sign-in reminder: SignNotificationScheduler's alarm broadcasts here, and while the
 * reader has not signed in today notification 6666 reminds them and opens the main window.
 */
public class SignNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only broadcasts flagged ON get through, and a missing extra reads as OFF. No reminder
		// once the reader has signed in today.
		if (intent.getIntExtra(SignNotificationScheduler.EXTRA_SIGN_NOTIFICATION_FLAG,
				SignNotificationScheduler.FLAG_OFF) != SignNotificationScheduler.FLAG_ON || !NdDataHelper.needSignIn()) {
			return;
		}
		// SINGLE_TOP reuses the main window when it is already on top instead of stacking another.
		Intent main = new Intent(context, Changdu.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		String title = context.getString(R.string.app_name);
		Notification notification = new Notification(R.drawable.icon, title, System.currentTimeMillis());
		// The reminder clears itself when tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent. The fixed
		// notification id replaces an earlier reminder rather than adding another.
		notification.setLatestEventInfo(context, title, context.getString(R.string.sign_notification_text),
				PendingIntent.getActivity(context, 0, main, PendingIntent.FLAG_UPDATE_CURRENT));
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.notify(SignNotificationScheduler.SIGN_NOTIFICATION_ID, notification);
	}
}

package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.setting.SettingAll;
import com.tormelin.setting.SettingAllTest;
import com.tormelin.standin.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignReminderSettingTest {
	/**
	 * A fresh server for each test. Its port is chosen at start.
	 */
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		// Also clears the signed-in user and the pinned API address, so the next test's start sets
		// its own.
		StandInRun.stop(server);
	}

	/**
	 * With both sign-in reminders turned off in SettingAll, a reader not signed in today gets neither the floating
	 * sign-in bubble nor the evening reminder.
	 */
	@Test
	public void remindersTurnedOffShowNoBubbleAndScheduleNoReminder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		SettingAllTest.hostDownloadService(app);
		SettingAll settings = Robolectric.buildActivity(SettingAll.class, new Intent(app, SettingAll.class)).setup().get();
		// Each click flips one reminder from its default of on. A second click on the same control
		// would turn it back on.
		settings.findViewById(R.id.everyday_sign).performClick();
		settings.findViewById(R.id.bt_sign_selected).performClick();
		StandInRun.signIn();

		Changdu main = start();
		// the user info has come (the reader has not signed in today), or the shelf has loaded first
		for (int i = 0; i < 100 && main.suspendState == 0; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Fails here rather than later if neither event came in time.
		assertNotEquals(0, main.suspendState);
		// (the bubble would show once the shelf has loaded; the float that shows is the chat's, id 2)
		View bubble = ReflectionHelpers.getField(main, "suspendingView");
		// Gives the float up to 40 rounds to become visible before its id is checked.
		for (int i = 0; i < 40 && bubble.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// Any other id on the visible float would be the sign-in bubble.
		assertEquals(2, bubble.getId());
		// The alarm manager holds no alarm broadcasting the sign action.
		assertNull(alarm(SignNotificationScheduler.ACTION_SIGN_NOTIFICATION));
	}

	/**
	 * With the reminders on, as they start, a signed-in reader not signed in today gets the evening alarm, and
	 * its broadcast reminds them by notification 6666, which opens the main window.
	 */
	@Test
	public void theEveningReminderNotifiesAReaderNotSignedInToday() throws Exception {
		StandInRun.signIn();
		SettingAllTest.hostDownloadService(RuntimeEnvironment.getApplication());
		start();
		PendingIntent reminder = null;
		// Scheduling follows the start asynchronously, so the alarm is polled for.
		for (int i = 0; i < 100 && (reminder = alarm(SignNotificationScheduler.ACTION_SIGN_NOTIFICATION)) == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// Sends the alarm's broadcast now instead of waiting for the evening.
		reminder.send();
		// Lets the receiver run and post its notification before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Context app = RuntimeEnvironment.getApplication();
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(SignNotificationScheduler.SIGN_NOTIFICATION_ID);
		// The notification's tap opens Changdu, checked by the component of the intent it wraps.
		assertEquals(Changdu.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** The launcher's main window. */
	private static Changdu start() {
		Context app = RuntimeEnvironment.getApplication();
		return Robolectric.buildActivity(Changdu.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
	}

	/** The alarm set to broadcast the action, or null. */
	public static PendingIntent alarm(String action) {
		Context app = RuntimeEnvironment.getApplication();
		// Matches by the action of the intent each alarm's PendingIntent wraps. The first match
		// wins.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) return alarm.operation;
		}
		// No scheduled alarm carries this action.
		return null;
	}
}

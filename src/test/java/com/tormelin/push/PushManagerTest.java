package com.tormelin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.database.BookDatabase;
import com.tormelin.home.Changdu;
import com.tormelin.home.PushNotificationScheduler;
import com.tormelin.home.SignReminderSettingTest;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.client.PushClient;
import push.client.protocol.message.Message;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	/** A notice the push client delivers (its JSON, as PushManager.parseMessage reads it) is posted and opens the main window. */
	@Test
	public void aPushedNoticeBecomesANotificationThatOpensTheMainWindow() {
		Context app = RuntimeEnvironment.getApplication();
		// No idling follows this call, so the test relies on the notification being posted during
		// deliver itself.
		PushClient.deliver(app, new Message("{\"type\":0,\"msg\":\"<a href=x)>New chapters</a>\",\"act\":\"\"}"));

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(PushManager.NOTIFY_ID_MSG);
		assertNotNull(notification);
		assertEquals(Changdu.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * The push poll: the main window's start sets its alarm, and each poll posts the server's next push message
	 * (50011), which opens its page in the main window.
	 */
	@Test
	public void thePushPollPostsTheServersNextMessageThatOpensItsPage() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// Opening the shelf starts the main window, whose start sets the push poll's alarm.
			BookShelfTabTest.openShelf();
			PendingIntent poll = null;
			// The alarm is set asynchronously, so the loop waits for its PendingIntent for
			// ACTION_PUSH_NOTIFICATION.
			for (int i = 0; i < 100 && (poll = SignReminderSettingTest.alarm(PushNotificationScheduler.ACTION_PUSH_NOTIFICATION)) == null; i++) {
				BookShelfTabTest.idle();
			}
			// The test sends the alarm's PendingIntent itself instead of advancing the alarm
			// clock.
			poll.send();
			NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// the stand-in's first message is its first book's (101), posted under its id plus 1236
			Notification notification = null;
			// 101 + 1236 = 1237 is the notification id to wait for.
			for (int i = 0; i < 100 && (notification = shadowOf(manager).getNotification(101 + 1236)) == null; i++) {
				BookShelfTabTest.idle();
			}
			Intent page = shadowOf(notification.contentIntent).getSavedIntent();
			assertEquals(Changdu.class.getName(), page.getComponent().getClassName());
			assertEquals(server.baseUrl() + "/?ActionID=1002&bookid=101", page.getStringExtra(Changdu.INTENT_URL_KEY));
			// the next poll posts the next book's (102), whose tap opens its own page
			poll.send();
			for (int i = 0; i < 100 && (notification = shadowOf(manager).getNotification(102 + 1236)) == null; i++) {
				BookShelfTabTest.idle();
			}
			assertEquals(server.baseUrl() + "/?ActionID=1002&bookid=102",
					shadowOf(notification.contentIntent).getSavedIntent().getStringExtra(Changdu.INTENT_URL_KEY));
		} finally {
			// Stopping the server in finally keeps a failed assertion from leaving it running.
			StandInRun.stop(server);
		}
	}

	/** A notice with a page link opens that page; a private message is stored and opens the conversation. */
	@Test
	public void aPushedLinkOpensItsPageAndAPrivateMessageIsStoredAndOpensItsConversation() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ProtocolData.MsgInfo notice = new ProtocolData().new MsgInfo();
		notice.type = PushManager.TYPE_NOTICE_MSG;
		notice.msg = "新书上架";
		notice.act = "ndaction:readbyte(http://127.0.0.1/?ActionID=1002&bookid=102)";
		// A notice with an act link opens StyleActivity with the act string passed unchanged, not
		// Changdu.
		PushManager.getInstance(app).receiveMessage(notice, null);
		Intent page = shadowOf(shadowOf(manager).getNotification(PushManager.NOTIFY_ID_MSG).contentIntent).getSavedIntent();
		assertEquals(StyleActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(notice.act, page.getStringExtra(StyleActivity.EXTRA_VISIT_URL));

		// a private message to the signed-in reader
		StandInServer server = StandInRun.start();
		try {
			// The letter is addressed to the signed-in user's uid, so the sign-in has to come
			// first.
			StandInRun.signIn();
			ProtocolData.MsgInfo letter = new ProtocolData().new MsgInfo();
			letter.type = PushManager.TYPE_PRIVATE_MSG;
			letter.msgid = 7;
			letter.uid = 1001;
			letter.touid = UserSession.getCurrentUser().getUid();
			letter.nick = "夜读人";
			letter.msg = "你好";
			letter.ts = "2026-12-11 10:00:00";
			letter.act = "";
			// the app in the background, as when a push arrives with no screen shown
			ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
					android.os.Process.myPid(), null);
			// The process list must be in place before receiveMessage, because its results are
			// checked right after that call with no idling.
			process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
					.setProcesses(java.util.Collections.singletonList(process));
			PushManager.getInstance(app).receiveMessage(letter, null);
			// The message is stored under the sender's uid, looked up as a string.
			assertEquals("你好", BookDatabase.getMessageHelper().getMessage("1001", 20).get(0).msg);
			Intent chat = shadowOf(shadowOf(manager).getNotification(PushManager.NOTIFY_ID_PRIVATE_MSG).contentIntent)
					.getSavedIntent();
			assertEquals(SmsDetailActivity.class.getName(), chat.getComponent().getClassName());
			// The conversation opens on the sender's entry, so it carries the sender's nick and
			// not the reader's.
			assertEquals("夜读人", ((MessageMetaData.Entry) chat.getSerializableExtra("message_user")).nickName);
		} finally {
			StandInRun.stop(server);
		}
	}
}

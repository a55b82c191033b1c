package com.tormelin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.tormelin.home.Changdu;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {

	@Test
	public void aPushedNoticeBecomesANotificationThatOpensTheMainWindow() {
		Context app = RuntimeEnvironment.getApplication();
		ProtocolData.MsgInfo info = new ProtocolData().new MsgInfo();
		info.type = PushManager.TYPE_NOTICE_MSG;
		info.msg = "<a href=x)>New chapters</a>";
		info.act = "";

		PushManager.getInstance(app).receiveMessage(info, null);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(PushManager.NOTIFY_ID_MSG);
		assertNotNull(notification);
		assertEquals(Changdu.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}

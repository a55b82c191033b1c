package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.fenlevel.pandreader.R;
import com.tormelin.chat.SpanEditText;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsDetailActivityTest {
	private StandInServer server;

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void aPrivateMessageIsSentToTheServerAndStaysInTheChat() throws Exception {
		server = StandInRun.start();
		Context app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();

		MessageMetaData.Entry peer = new MessageMetaData.Entry();
		// The peer's uid is the key the chat's messages are stored under.
		peer.uid = "1001";
		peer.nickName = "夜读人";
		Intent intent = new Intent(app, SmsDetailActivity.class);
		intent.putExtra(SmsDetailActivity.EXTRA_USER, peer);
		SmsDetailActivity activity = Robolectric.buildActivity(SmsDetailActivity.class, intent).setup().get();

		((SpanEditText) activity.findViewById(R.id.sms_edit)).setText("明天见");
		activity.findViewById(R.id.btn_send_1).performClick();
		ListView list = (ListView) activity.findViewById(R.id.lv_more);
		// The message is listed as soon as send is clicked, before the server answers.
		assertEquals(1, list.getAdapter().getCount());

		// the send runs in the background; the server's time comes back on the stored message
		MessageMetaDBHelper messages = new MessageMetaDBHelper(SmsDetailActivity.getUid() + "");
		List<MessageMetaData.Entry> sent = null;
		// Polls up to 50 rounds until the newest stored message carries the server's time; a
		// message without one is still being sent.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			sent = messages.getMessage("1001", 20);
			if (!sent.isEmpty() && sent.get(0).ts != null && !sent.get(0).ts.isEmpty()) {
				break;
			}
		}
		// The newest message is first in what getMessage returns.
		assertEquals("明天见", sent.get(0).msg);
		assertTrue(sent.get(0).sendSuccess);
		assertFalse(sent.get(0).ts.isEmpty());
	}
}

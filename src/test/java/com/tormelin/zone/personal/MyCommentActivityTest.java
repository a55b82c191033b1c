package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCommentActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	@Test
	public void myCommentsListsTheCommentsTheReaderWrote() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_user)).setText("reader1");
		((EditText) login.findViewById(R.id.input_pwd)).setText("secret1");
		login.findViewById(R.id.login).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			idle();
		}
		assertTrue(UserSession.isLoggedIn());

		MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		for (int i = 0; i < 200 && activity.myCommentResponse_30008 == null; i++) {
			idle();
		}
		assertNotNull(activity.myCommentResponse_30008);
		// reader1 wrote two comments of their own (the third is reader2's reply)
		assertEquals(2, activity.myCommentResponse_30008.myComments.size());
	}
}

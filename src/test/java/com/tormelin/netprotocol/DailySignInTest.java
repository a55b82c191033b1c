package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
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
public class DailySignInTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aLoggedInReaderSignsInOnceADay() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.input_user)).setText("reader2");
		((EditText) login.findViewById(R.id.input_pwd)).setText("secret2");
		login.findViewById(R.id.login).performClick();
		// Login finishes off the main thread. The loop waits for the activity to finish, up to 200
		// rounds of 100 ms looper time and 50 ms sleep.
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		assertTrue(UserSession.isLoggedIn());

		// The first sign-in succeeds. The same call again must come back refused with the server's
		// message, so a second sign-in on the same day is not accepted.
		assertEquals(ProtocolData.RESULT_SUCCSSED, NdDataHelper.getSignData().resultState);
		ProtocolData.BaseResponse again = NdDataHelper.getSignData();
		assertTrue(again.resultState != ProtocolData.RESULT_SUCCSSED);
		assertEquals("今天已经签到过了", again.errMsg);
	}
}

package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.LoginService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswardActivityTest {
	private StandInServer server;

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void aNewPasswordIsTakenByTheServerAndTheNextLoginNeedsIt() throws Exception {
		// The server and the sign-in come first, because the screen sends its change to the
		// signed-in account.
		server = StandInRun.start();
		Context app = RuntimeEnvironment.getApplication();
		StandInRun.signIn();

		// UserEditActivity opens the screen so
		Intent intent = new Intent(app, ResetPasswardActivity.class);
		intent.putExtra("account", "reader1");
		intent.putExtra("isAutoAccount ", false);
		ResetPasswardActivity activity = Robolectric.buildActivity(ResetPasswardActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.old_passward)).setText("secret1");
		((EditText) activity.findViewById(R.id.first_passward)).setText("newpass1");
		((EditText) activity.findViewById(R.id.second_passward)).setText("newpass1");
		activity.findViewById(R.id.right_view).performClick();
		// Up to 50 rounds of 100 ms of looper time plus 50 ms of real time, so the background
		// request can answer.
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// The screen finishes only once the change has gone through.
		assertTrue(activity.isFinishing());
		// After the change, the old password is refused (-1) and the new one is accepted (0).
		assertEquals(-1, new LoginService(app).loginWithPassword("reader1", "secret1", 0).code);
		assertEquals(0, new LoginService(app).loginWithPassword("reader1", "newpass1", 0).code);
	}
}

package com.tormelin.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Ends when the screen finishes, as on success, or when any toast shows, as on a refused
	 * login. Returns whether the screen finished, which is false after 100 rounds of neither.
	 */
	private static boolean waitFor(UserLoginActivity activity) throws InterruptedException {
		for (int i = 0; i < 100 && !activity.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		return activity.isFinishing();
	}

	private static UserLoginActivity login(String account, String password) throws InterruptedException {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.input_user)).setText(account);
		((EditText) activity.findViewById(R.id.input_pwd)).setText(password);
		// Clears toasts so one from an earlier login doesn't end the next wait at once.
		ShadowToast.reset();
		activity.findViewById(R.id.login).performClick();
		waitFor(activity);
		return activity;
	}

	@Test
	public void anAccountLogsInWithItsPasswordOnly() throws Exception {
		// A wrong password ends on a toast and leaves no session.
		login("reader1", "wrong");
		assertFalse(UserSession.isLoggedIn());

		UserLoginActivity activity = login("reader1", "secret1");
		assertTrue(activity.isFinishing());
		assertTrue(UserSession.isLoggedIn());
		assertEquals("reader1", UserSession.getCurrentUser().getUserId());
	}

	@Test
	public void aNewAccountTypedOnTheLoginScreensRegistrationIsRegisteredAndLoggedIn() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		login.findViewById(R.id.register).performClick();
		// The register button starts the registration screen at once.
		Intent intent = shadowOf(login).getNextStartedActivity();
		UserRegisterActivity activity = Robolectric.buildActivity(UserRegisterActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.input_user)).setText("newreader");
		((EditText) activity.findViewById(R.id.input_pwd)).setText("secret9");
		((EditText) activity.findViewById(R.id.confirm_pwd)).setText("secret9");
		activity.findViewById(R.id.register).performClick();
		// Waits for this account by name, so a session for another account does not end the wait.
		for (int i = 0; i < 200 && !(UserSession.isLoggedIn() && "newreader".equals(UserSession.getCurrentUser().getUserId())); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}

		assertEquals("newreader", UserSession.getCurrentUser().getUserId());
		// the account now logs in with its password
		assertTrue(login("newreader", "secret9").isFinishing());
	}

	@Test
	public void theGuestButtonOpensRegistrationWithANewGuestAccount() throws Exception {
		UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		activity.findViewById(R.id.guest_login).performClick();
		Intent register = null;
		// The guest account comes back from the server, so the registration screen starts only
		// after some rounds.
		for (int i = 0; i < 300 && register == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			register = shadowOf(activity).getNextStartedActivity();
		}

		assertEquals(UserRegisterActivity.class.getName(), register.getComponent().getClassName());
		// The GetResult extra carries the new guest account, beginning with guest.
		assertTrue(register.getStringExtra("GetResult").startsWith("guest"));
	}
}

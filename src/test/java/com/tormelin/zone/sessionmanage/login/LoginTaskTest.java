package com.tormelin.zone.sessionmanage.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.changdulib.util.Md5Encoder;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.SessionUtils;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The saved account is logged in again in the background, against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTaskTest {
	private StandInServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	private void startServer() throws Exception {
		server = StandInRun.start();
	}

	/** The account as a login keeps it: its encoded password, to be logged in again automatically. */
	private static void saveAccount(String account, String password) {
		UserSessionInfo saved = new UserSessionInfo();
		saved.setUserId(account);
		saved.setPassword(Md5Encoder.getInstance().encode("n7=7=7d", password));
		saved.setAutoLogin(1);
		saved.setRemember(1);
		saved.setLogin(1);
		saved.setUid(0L);
		SessionUtils.saveSession(saved, RuntimeEnvironment.getApplication());
	}

	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	@Test
	public void aSavedAccountIsLoggedInAgainOnlyWithItsPassword() throws Exception {
		startServer();
		saveAccount("reader1", "secret1");
		// the app from its launcher, its shelf tab telling the main window that the account is ready
		BookShelfTabTest.openShelf();
		Context app = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 200 && !UserSession.isLoggedIn(); i++) {
			idle();
		}
		// logged in at the start: the server's account, and a session the server takes
		assertEquals("书虫", UserSession.getCurrentUser().getNickName());
		assertEquals(0, new LoginService(app).fetchUserInfo().code);

		// the server forgot the session; the saved password no longer matches
		server.stop();
		startServer();
		saveAccount("reader1", "secret2");
		LoginTask task = new LoginTask(app, null);
		task.execute();
		for (int i = 0; i < 200 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			idle();
		}
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		// code 2: the server does not know the app's session
		assertEquals(2, new LoginService(app).fetchUserInfo().code);
	}
}

/*
 * Checks that the main window's start signs the current user in to the ObleTec content SDK. A
 * ContentServer is told to grant user 77 a token, the user is put in the session, and Changdu is
 * built from the launcher intent with the real download service bound. The test then polls until
 * the SDK holds that token. The SDK instance is shared, so the finally block undoes both the
 * server's grant and the SDK's user.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.stub.ContentServer;
import com.tormelin.host.AppStart;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentSdkSignInTest {

	/**
	 * At its start the main window (Changdu.initObleTec) signs the logged-in user in to the content SDK; the
	 * token that the SDK's server grants that user is the one the SDK then holds.
	 */
	@Test
	public void theStartSignsTheUserInToTheContentSdk() throws Exception {
		ContentServer server = ContentServer.start();
		server.signIn("77");
		UserSessionInfo user = new UserSessionInfo();
		user.setUid(77L);
		user.setUserId("reader77");
		user.setNickName("Reader");
		// The user is set only once the app's start-up work has finished, so the session Changdu
		// reads at its start is the one set here.
		AppStart.awaitInit();
		UserSession.setCurrentUser(user);
		Context app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		try {
			Robolectric.buildActivity(Changdu.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
			// Polls up to 100 rounds, 20 s of looper time with a 50 ms real sleep each, since the
			// sign-in completes only after the SDK's server answers.
			for (int i = 0; i < 100 && !"token-77".equals(ObleTec.getInstance().getTokenID()); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
				Thread.sleep(50);
			}
			assertEquals("77", ObleTec.getInstance().getUserID());
			assertEquals("token-77", ObleTec.getInstance().getTokenID());
		} finally {
			// Null removes the server's grant; clearing the SDK's user keeps the shared instance
			// from carrying it into another test.
			server.signIn(null);
			ObleTec.getInstance().clearUser();
		}
	}
}

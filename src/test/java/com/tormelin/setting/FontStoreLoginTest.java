package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.ralmetix.entry.PayEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The font store before a login (a class of its own: a login lasts as long as its JVM). */
@RunWith(RobolectricTestRunner.class)
public class FontStoreLoginTest {

	/** The store lists the server's fonts to a user not logged in; one not bought asks for the login first. */
	@Test
	public void anUnboughtFontAsksForALoginFirst() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// This is checked first, because a login left by an earlier test would change where
			// the click leads.
			assertFalse(UserSession.isLoggedIn());
			TypefaceActivity store = TypefaceActivityTest.openStore(false);
			TypefaceActivityTest.click(store, "隶书");
			assertEquals(UserLoginActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
			// launches staying 0 shows that no purchase started before the login.
			assertEquals(0, PayEntry.launches);
		} finally {
			StandInRun.stop(server);
		}
	}
}

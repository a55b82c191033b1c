package com.tormelin.bookshelf.usergrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.SidebarActivity;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ndaction.ActionDispatcher;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Another reader's page, as a readusermessage link opens it with the server's profile. */
@RunWith(RobolectricTestRunner.class)
public class UserMessageActivityTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Each test gets its own server, stopped again in stopServer.
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void theReadersPageShowsTheirNameAndOpensABookTheyRead() throws Exception {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		// The page's activity starts only once the link's handling has finished, so nothing has
		// started yet when dispatch returns.
		ActionDispatcher.from(from).dispatch((WebView) null, "ndaction:readusermessage(" + server.baseUrl() + "/?ActionID=1015&uid=1000)", null, null, false);
		Intent page = null;
		// Up to 100 rounds of 100 ms looper time plus a 20 ms real sleep, so work on other threads
		// can post back; page stays null if nothing started, and the assert fails.
		for (int i = 0; i < 100 && page == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
			page = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull(page);
		UserMessageActivity user = Robolectric.buildActivity(UserMessageActivity.class, page).setup().get();
		// reader1 (书虫) keeps 山海行记 and 星河旧事: their names show, and a tap opens the first one's page
		assertEquals("书虫", ((TextView) user.findViewById(R.id.user_name)).getText().toString());
		assertEquals("山海行记", ((TextView) user.findViewById(R.id.user_read_book_name1)).getText().toString());
		user.findViewById(R.id.user_read_book1).performClick();
		Intent book = shadowOf(user).getNextStartedActivity();
		assertEquals(SidebarActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("101", book.getStringExtra("bookID"));
	}
}

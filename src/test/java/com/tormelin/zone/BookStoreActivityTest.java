package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfigManager;
import com.tormelin.zone.style.view.form.StyleWinMixFormView;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store tab loads the zone config and shows a page for its tab, also when the config comes after
 * the pager's first layout (every virtual page of a tab is one view); a tap on a book opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		// Both the saved config file and the in-memory response are cleared, so the store has to
		// fetch the zone config from the server, as on a first start.
		new File(ZoneConfigManager.getZoneConfigFilePath()).delete();
		ZoneConfigManager.setZoneResponse(null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Depth-first, in child order, returning the first view of the type or null when there is
	 * none.
	 */
	private static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theStoreTabShowsItsPageAndATapOpensABook() throws Exception {
		BookStoreActivity store;
		// as on a first start, the store is on screen before the zone config comes (the server answers one at a time)
		synchronized (server) {
			// The store is built and idled for a second while this block holds the server's lock.
			// Its first layout therefore happens before the config answer is sent.
			store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		View root = store.getWindow().getDecorView();
		StyleWinMixFormView form = null;
		// The form appears only once the config has arrived and the pager has laid out the tab.
		// Polls for up to 200 rounds, about 20 s of real sleep.
		for (int i = 0; i < 200 && form == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
			form = find(root, StyleWinMixFormView.class);
		}
		assertNotNull(form);
		// The first frame's first tab is titled "书城".
		assertEquals("书城", ZoneConfigManager.getZoneResponse().clientFrame.get(0).frameTabList.get(0).title);

		ViewGroup rows = (ViewGroup) form.getContentView();
		assertTrue(rows.getChildCount() > 0);
		rows.getChildAt(0).performClick();
		Intent opened = shadowOf(store).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		// ActionID=1002 with a bookid is the book-page link that a tap opens.
		assertTrue(opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL).contains("ActionID=1002&bookid="));
	}
}

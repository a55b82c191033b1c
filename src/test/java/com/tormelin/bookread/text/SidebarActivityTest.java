package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The book's sidebar: its page from the server and its bottom tabs (comment, reward, monthly ticket).
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarActivityTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		// the tabs are shown to a signed-in reader, so signing in comes before each test
		StandInRun.signIn();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	@Test
	public void theSidebarShowsTheBookAndItsTabsOpenTheirScreens() throws Exception {
		// the sidebar as a gift of a store page opens it (GiftSidebarTest)
		Intent opened = new Intent(RuntimeEnvironment.getApplication(), SidebarActivity.class)
				.putExtra(SidebarActivity.EXTRA_BOOK_ID, "101").putExtra(SidebarActivity.EXTRA_BOOK_NAME, "")
				.putExtra(SidebarActivity.EXTRA_RES_TYPE, 3);
		SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, opened).setup().get();
		// style19 stays null until the server's page has been read
		for (int i = 0; i < 100 && sidebar.style19 == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// the book name passed is empty, so the title comes from the server's page
		assertEquals("山海行记", ((TextView) sidebar.findViewById(R.id.style_title)).getText().toString());
		assertTrue("the tabs are shown", sidebar.tabMode);
		assertEquals(View.VISIBLE, sidebar.findViewById(R.id.detail_bottom_tab).getVisibility());

		// the tabs: comment, reward, monthly ticket, each at its link
		int[] tabs = { R.id.tab_layout1, R.id.tab_layout2, R.id.tab_layout3 };
		Class<?>[] screens = { CommentActivity.class, ReWardActivity.class, TicketActivity.class };
		String[] links = { "bookid=101&actionid=30001", "bookid=101&actionid=40006", "bookid=101&actionid=40019" };
		for (int i = 0; i < tabs.length; i++) {
			sidebar.findViewById(tabs[i]).performClick();
			Intent started = shadowOf(sidebar).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// contains, since the link carries more than these parameters
			assertTrue(started.getStringExtra(ReaduserdoNdAction.URL_KEY).contains(links[i]));
		}
	}
}

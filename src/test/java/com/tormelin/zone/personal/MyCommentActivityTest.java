/*
 * Tests MyCommentActivity against a server started before and stopped after each test. The first
 * test logs in through UserLoginActivity, waits for the screen's two responses
 * (myCommentResponse_30008 for the reader's comments, myCommentResponse_30009 for the replies
 * tab), and clicks rows and buttons to check which screens open. The second stops the server first
 * and expects the replies tab to show its error view. idle and opened poll the main looper between
 * real sleeps.
 */
package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.EditText;

import com.fenlevel.pandreader.R;
import com.tormelin.bookread.text.ReplyCommentActivity;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.common.view.TabGroup;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.style.StyleActivity;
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
	/**
	 * Each test gets a fresh server; the second test stops it early, and stopServer then stops it
	 * again.
	 */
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
	 * This runs 100 ms of looper time and sleeps 50 ms of real time so network threads can post
	 * their results.
	 */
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
		// The login screen finishes itself on success; 200 rounds of idle bound the wait.
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			idle();
		}
		assertTrue(UserSession.isLoggedIn());

		MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		// The field stays null until the response arrives, so the test polls it instead of idling
		// a fixed time.
		for (int i = 0; i < 200 && activity.myCommentResponse_30008 == null; i++) {
			idle();
		}
		assertNotNull(activity.myCommentResponse_30008);
		// reader1 wrote two comments of their own (the third is reader2's reply)
		assertEquals(2, activity.myCommentResponse_30008.myComments.size());

		// a row opens its comment's page (with the reply button), its read button the book's page
		View row = activity.mAdapter.getView(0, null, (ListView) activity.findViewById(R.id.lv_first));
		row.performClick();
		// opened returns the visit URL of the StyleActivity started; the comment page must carry
		// the first comment's id.
		assertTrue(opened(activity).contains("ActionID=8001&form=9&commentid=" + activity.myCommentResponse_30008.myComments.get(0).id));
		row.findViewById(R.id.book_read).performClick();
		assertTrue(opened(activity).contains("ActionID=1002&bookid="));

		// a reply to the reader's comment: its button answers it
		for (int i = 0; i < 200 && activity.myCommentResponse_30009 == null; i++) {
			idle();
		}
		((TabGroup) activity.findViewById(R.id.tabGroup)).setSelectedTabIndex(1);
		// After tab 1 is selected, the first row of the replies list is built and its reply button
		// is clicked.
		activity.simpleAdapter.getView(0, null, (ListView) activity.findViewById(R.id.lv_forth))
				.findViewById(R.id.user_comment_button).performClick();
		assertEquals(ReplyCommentActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** With the server gone, the replies tab shows its own error view (its request's failure is its own). */
	@Test
	public void withTheServerGoneTheRepliesTabShowsItsErrorView() throws Exception {
		// The session is set directly, and the server is then stopped so every request the screen
		// makes fails.
		StandInRun.signIn();
		server.stop();
		MyCommentActivity activity = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
		RefreshGroup replies = (RefreshGroup) activity.findViewById(R.id.rg_forth);
		// The test waits for the error view while the replies tab is still hidden, then checks it
		// after switching tabs.
		for (int i = 0; i < 100 && !replies.isErrorViewShow(); i++) {
			idle();
		}
		((TabGroup) activity.findViewById(R.id.tabGroup)).setSelectedTabIndex(1);
		assertTrue(replies.isShown());
		assertTrue(replies.isErrorViewShow());
	}

	/** the address of the store page the screen opened */
	private static String opened(Activity screen) throws InterruptedException {
		// This polls for up to 50 rounds. If nothing is started, opened stays null and the next
		// line throws.
		Intent opened = null;
		for (int i = 0; i < 50 && opened == null; i++) {
			idle();
			opened = shadowOf(screen).getNextStartedActivity();
		}
		assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
		return opened.getStringExtra(StyleActivity.EXTRA_VISIT_URL);
	}
}

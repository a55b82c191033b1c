/*
 * Checks that the screens a readuserdo link opens talk to a StandInServer that is started fresh
 * for every test. Each test builds its screen with an ActionID URL on the server's base URL and
 * clicks send. It then pumps the main looper with idle() until a callback, a toast or a view
 * appears. Every wait stops after 100 rounds, so a request that never returns fails an assertion
 * instead of hanging. Most tests sign in first with StandInRun.signIn(); the two that don't check
 * that the screen sends the reader to UserLoginActivity.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.wheel.widget.WheelView;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens a readuserdo link opens send what they should to the server and show its reply.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaduserdoScreensTest {
	/**
	 * Started before and stopped after every test, so each test begins with the server's starting
	 * balances, which the asserted zero counts rely on.
	 */
	private StandInServer server;
	private Context app;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void stopServer() {
		StandInRun.stop(server);
	}

	/**
	 * Must run before any screen that calls the server as a reader; the login tests skip it on
	 * purpose.
	 */
	private void logIn() throws Exception {
		StandInRun.signIn();
	}

	@Test
	public void aLinkThatNeedsALoginOpensTheLoginScreenFirst() {
		// A bare Activity is enough as host: the action only needs a context to start the login
		// intent from, and the shadow records that intent instead of launching it.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		NdAction.Entity entity = NdAction.Entity.parse("ndaction:readuserdo(" + server.baseUrl()
				+ "/?ActionID=7001&acttype=8&bookid=101,8)");
		// No one is signed in here, so the action starts the login screen and never reaches the
		// server.
		NdAction.createAction(activity, entity.getAction()).performAction(new WebView(activity), entity, null, false);

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void aReplyIsSentAndCountedUnderItsComment() throws Exception {
		logIn();
		// A one-element array lets the anonymous callback hand its Bundle to the test, since a
		// captured local must be effectively final.
		final Bundle[] done = new Bundle[1];
		// Registered before the screen is built, so the key is already in place when the reply
		// screen reports the server's answer through it.
		CallbackRegistry.getInstance().registerCallback("replay_comment_callback", new CallbackRegistry.Callback() {
			@Override
			public Object onCallback(Bundle args) {
				done[0] = args;
				return null;
			}
		});
		Intent intent = new Intent(app, ReplyCommentActivity.class).putExtra(ReplyCommentActivity.EXTRA_ACTION_URL,
				server.baseUrl() + "/?ActionID=7001&acttype=11&commentid=1&bookid=101");
		ReplyCommentActivity screen = Robolectric.buildActivity(ReplyCommentActivity.class, intent).setup().get();

		((EditText) screen.findViewById(R.id.editText_content)).setText("Agreed");
		screen.findViewById(R.id.tv_send).performClick();
		// Each round runs 100 ms of main-looper tasks and sleeps 20 ms of real time, so the
		// request thread can post its answer; 100 rounds bound the wait.
		for (int i = 0; i < 100 && done[0] == null; i++) {
			idle();
		}
		assertNotNull("the server took the reply", done[0]);
		// the comment had one reply before this one
		assertEquals(2, ((ProtocolData.Response_7001) done[0].getSerializable("action_data")).actionNewCount);
		// The callback can run before the screen closes itself, so a few more rounds give it time
		// to finish.
		for (int i = 0; i < 5; i++) {
			idle();
		}
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUrgeSpendsTheReadersTicketAndIsRefusedWithoutOne() throws Exception {
		logIn();
		// The first urge spends the reader's only ticket, so the second, made the same way, is
		// refused with a count of 0.
		assertEquals("催更成功", urge());
		// Without the reset, the second urge's wait would find the first toast at once and return
		// its text.
		ShadowToast.reset();
		assertEquals("月票不足，当前 0 张", urge());
	}

	/** urges the book with the first choice (its ticket count is already in the box); gives the reply shown */
	private String urge() throws Exception {
		Intent intent = new Intent(app, HastenActivity.class).putExtra(HastenActivity.ndActionUrlKey,
				server.baseUrl() + "/?ActionID=7001&acttype=8&bookid=101").putExtra(HastenActivity.bookIdKey, "101");
		HastenActivity screen = Robolectric.buildActivity(HastenActivity.class, intent).setup().get();
		for (int i = 0; i < 100 && screen.mainView == null; i++) {
			idle();
		}
		assertNotNull("the urge choices are shown", screen.mainView);
		screen.mainView.findViewById(R.id.tv_send).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aTicketGivenIsCountedForTheBook() throws Exception {
		logIn();
		Intent intent = new Intent(app, TicketActivity.class).putExtra(TicketActivity.EXTRA_ND_ACTION_URL,
				server.baseUrl() + "/?ActionID=40013&bookid=101");
		TicketActivity screen = Robolectric.buildActivity(TicketActivity.class, intent).setup().get();
		// ticketMain stays null until the server's answer has been shown, so its presence marks
		// the end of loading.
		for (int i = 0; i < 100 && screen.ticketMain == null; i++) {
			idle();
		}
		assertNotNull("the reader's tickets are shown", screen.ticketMain);
		// The reader starts with no tickets on this server; the one given below is still accepted,
		// as the toast shows.
		assertEquals("0", ((TextView) screen.findViewById(R.id.ticket_currentCount)).getText().toString());

		// the first choice: one ticket
		screen.ticketMain.findViewById(R.id.tv_send).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		assertEquals("《山海行记》本月月票 1 张", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theTicketScreenOpenedWithoutALoginShowsTheTicketsAfterTheLogin() throws Exception {
		Intent intent = new Intent(app, TicketActivity.class).putExtra(TicketActivity.EXTRA_ND_ACTION_URL,
				server.baseUrl() + "/?ActionID=40013&bookid=101");
		// The controller is kept so the test can drive the screen's lifecycle later, as if the
		// login screen covered it.
		ActivityController<TicketActivity> controller = Robolectric.buildActivity(TicketActivity.class, intent).setup();
		TicketActivity screen = controller.get();
		// Without a login, setup starts UserLoginActivity, but the ticket screen stays open to
		// wait for the reader's return.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertFalse("the screen waits for the login", screen.isFinishing());

		// the login screen covers it; the reader logs in there and comes back
		controller.pause().stop();
		logIn();
		// The tickets load only after the return: ticketMain appears only once the reader is
		// signed in and the screen has been resumed.
		controller.restart().start().resume();
		for (int i = 0; i < 100 && screen.ticketMain == null; i++) {
			idle();
		}
		assertNotNull("the reader's tickets are shown", screen.ticketMain);
		assertEquals("0", ((TextView) screen.findViewById(R.id.ticket_currentCount)).getText().toString());
	}

	@Test
	public void aRewardIsPaidFromTheReadersCoinsAndRefusedWithoutThem() throws Exception {
		logIn();
		Intent intent = new Intent(app, ReWardActivity.class).putExtra(ReWardActivity.ndActionUrlKey,
				server.baseUrl() + "/?actionid=40006&bookid=101");
		ReWardActivity screen = Robolectric.buildActivity(ReWardActivity.class, intent).setup().get();
		// Unlike the other screens, mainView exists from the start and is only hidden, so the wait
		// is on its visibility rather than on null.
		for (int i = 0; i < 100 && screen.mainView.getVisibility() != View.VISIBLE; i++) {
			idle();
		}
		assertEquals("the reward choices are shown", View.VISIBLE, screen.mainView.getVisibility());
		assertEquals("0", ((TextView) screen.findViewById(R.id.tv_balance)).getText().toString());

		// the choice picked at first: 100 coins
		screen.findViewById(R.id.tv_send).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		// The refusal carries the needed 100 coins against the balance of 0.
		assertEquals("书币不足：需 100 书币，当前 0 书币", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGiftOfTheCountPickedOnTheWheelIsRefusedWithoutCoins() throws Exception {
		logIn();
		Intent intent = new Intent(app, GivePresentActivity.class).putExtra(GivePresentActivity.EXTRA_BOOK_ID, "101");
		GivePresentActivity screen = Robolectric.buildActivity(GivePresentActivity.class, intent).setup().get();
		GridView gifts = (GridView) screen.findViewById(R.id.lv_first);
		// The grid is filled from the server's reply, so the loop waits until its adapter exists
		// and holds all three gifts.
		for (int i = 0; i < 100 && (gifts.getAdapter() == null || gifts.getAdapter().getCount() < 3); i++) {
			idle();
		}
		assertEquals("the server's three gifts are offered", 3, gifts.getAdapter().getCount());
		assertEquals("0", ((TextView) screen.findViewById(R.id.money_2)).getText().toString());

		// the second gift (50 coins), 18 of it picked on the wheel
		gifts.performItemClick(null, 1, 1);
		// The count row opens the wheel; index 2 is then read back as 18 in the count box once
		// complete is clicked.
		screen.findViewById(R.id.p_num_list).performClick();
		((WheelView) screen.findViewById(R.id.present_wheel)).setCurrentItem(2);
		screen.findViewById(R.id.btn_complete).performClick();
		assertEquals("18", ((EditText) screen.findViewById(R.id.present_num)).getText().toString());
		screen.findViewById(R.id.to_give).performClick();
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			idle();
		}
		// The price comes from the count and the gift: 18 × 50 = 900 coins, refused against a
		// balance of 0.
		assertEquals("书币不足：需 900 书币，当前 0 书币", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * idleFor runs the tasks due in the next 100 ms of Robolectric's clock; the real sleep lets
	 * worker threads reach the point where they post back.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(20);
	}
}

package com.ralmetix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.entry.PayEntry;
import com.ralmetix.g.ApiResponses;
import com.ralmetix.protocol.base.PayConfig;
import com.ralmetix.resource.generated.R;
import com.ralmetix.webview.WebPageClient;
import com.ralmetix.widget.ScrollDoubleLayout;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pay SDK's screens from their start (PayEntry, as the app's recharge entries call it): the charge
 * screens are billing stand-ins that end unpaid; the SDK's own parts run in them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	/**
	 * Polls at most 200 rounds; each one moves the main looper clock on 50 ms and sleeps 20 ms so
	 * background threads can post. Fails if the condition is still false at the end.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * getNextStartedActivity takes the intent off the queue, so each call sees the next start.
	 */
	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** the app's recharge entry opens the charge screen; the caller is told unpaid */
	private static ActivityController<iCDPayChooseMoneyUPPayActivity> charge() {
		// false tells the app's entry that nothing was paid.
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(PayEntry.launch(app));
		// Robolectric does not start the screen on its own, so it is built from the intent that
		// was captured.
		return Robolectric.buildActivity(iCDPayChooseMoneyUPPayActivity.class, next(app, iCDPayChooseMoneyUPPayActivity.class)).setup();
	}

	/**
	 * Waits for the alert, checks its text against the string resource, and takes its positive
	 * button.
	 */
	private static void confirm(int message) throws InterruptedException {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(dialog.getContext().getString(message), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theChargeScreenFetchesThePlugInThenClosesUnpaid() throws Exception {
		byte[] plugin = "plug-in".getBytes("UTF-8");
		// Port 0 lets the system pick a free port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ipay/UPPayPlugin.apk", exchange -> {
			exchange.sendResponseHeaders(200, plugin.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(plugin);
			}
		});
		server.start();
		try {
			// payHost is static, so it must be set before the screen starts fetching the plug-in.
			PayConfig.payHost = "http://127.0.0.1:" + server.getAddress().getPort();
			iCDPayChooseMoneyUPPayActivity screen = charge().get();
			confirm(R.string.ipay_bank_unavailable);
			assertArrayEquals(plugin, Files.readAllBytes(new File(screen.localFilePath).toPath()));
			assertTrue(screen.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aPlugInThatCantBeFetchedLeavesNoFileAndTheScreenClosesUnpaid() throws Exception {
		// Binding and closing a socket gives a port that nothing listens on, so the fetch is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		PayConfig.payHost = "http://127.0.0.1:" + closed.getLocalPort();
		iCDPayChooseMoneyUPPayActivity screen = charge().get();
		confirm(R.string.ipay_plugin_failed);
		assertFalse(new File(screen.localFilePath).exists());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anSmsRechargeOnTheChosenOperatorEndsUnpaid() throws Exception {
		iCDPayChooseMoneyUPPayActivity screen = charge().get();
		screen.findViewById(R.id.ipay_page_button1).performClick();
		iCDPaySmsRechargeActivity sms = Robolectric.buildActivity(iCDPaySmsRechargeActivity.class,
				next(screen, iCDPaySmsRechargeActivity.class)).setup().get();
		ListView list = (ListView) sms.findViewById(R.id.ipay_page_list);
		shadowOf(Looper.getMainLooper()).idle();
		// One row for each operator; the list fills only after the looper has run.
		assertEquals(3, list.getChildCount());
		TextView second = (TextView) list.getChildAt(1).findViewById(R.id.textview);
		assertEquals("China Unicom", second.getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(second.isSelected());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.image).getVisibility());
		// Picking another row clears the earlier choice, so only one operator is ever selected.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertFalse(second.isSelected());

		sms.findViewById(R.id.ipay_page_button1).performClick();
		// The SMS screen finishes asynchronously, so the test waits before reading the next
		// started screen.
		await(sms::isFinishing);
		PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next(sms, PayResultActivity.class)).setup().get();
		assertEquals(result.getString(R.string.ipay_unpaid), ((TextView) result.findViewById(R.id.ipay_page_message)).getText().toString());
		result.findViewById(R.id.ipay_page_button1).performClick();
		assertTrue(result.isFinishing());
	}

	/** the phone card recharge, as the charge screen offers it */
	private static iCDPayPhoneCardRechargeStep2 card() {
		iCDPayChooseMoneyUPPayActivity screen = charge().get();
		screen.findViewById(R.id.ipay_page_button2).performClick();
		return Robolectric.buildActivity(iCDPayPhoneCardRechargeStep2.class, next(screen, iCDPayPhoneCardRechargeStep2.class)).setup().get();
	}

	@Test
	public void aPhoneCardSubmittedShowsTheUnpaidResult() throws Exception {
		iCDPayPhoneCardRechargeStep2 card = card();
		card.findViewById(R.id.ipay_page_button1).performClick();
		next(card, PayResultActivity.class);
		assertTrue(card.isFinishing());
	}

	@Test
	public void leavingTheRechargeClosesEveryPayPage() throws Exception {
		ActivityController<iCDPayChooseMoneyUPPayActivity> charge = charge();
		charge.get().findViewById(R.id.ipay_page_button1).performClick();
		// The flag asks the SMS screen to report quitting. The charge screen is paused and stopped
		// so it can be brought back later.
		Intent open = next(charge.get(), iCDPaySmsRechargeActivity.class).putExtra("needQuitOrNot", true);
		charge.pause().stop();
		iCDPaySmsRechargeActivity sms = Robolectric.buildActivity(iCDPaySmsRechargeActivity.class, open).setup().get();

		// back asks first; staying dismisses the question, and back asks again, once
		sms.onBackPressed();
		Dialog asked = ShadowDialog.getLatestDialog();
		asked.findViewById(R.id.ipay_exit_cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(asked.isShowing());
		sms.onBackPressed();
		Dialog again = ShadowDialog.getLatestDialog();
		assertNotSame(asked, again);
		// A third back press while the question is showing opens no new dialog.
		sms.onBackPressed();
		assertSame(again, ShadowDialog.getLatestDialog());

		again.findViewById(R.id.ipay_exit_confirm).performClick();
		assertTrue(sms.isFinishing());
		assertFalse(again.isShowing());
		// Quitting answers result code 101 and returns the flag as true.
		assertEquals(101, shadowOf(sms).getResultCode());
		assertTrue(shadowOf(sms).getResultIntent().getBooleanExtra("needQuitOrNot", false));
		// the charge screen beneath closes as it comes back
		charge.restart().resume();
		await(charge.get()::isFinishing);
	}

	@Test
	public void theTopBarsBackClosesThePageWithoutAsking() throws Exception {
		iCDPayPhoneCardRechargeStep2 card = card();
		card.findViewById(R.id.ipay_topbar_back).performClick();
		assertTrue(card.isFinishing());
		// The top bar's back sets no result at all, unlike quitting through the dialog.
		assertNull(shadowOf(card).getResultIntent());
	}

	@Test
	public void aPayWebPagesLinksLoadInItOrGoToTheAppThatTakesThem() throws Exception {
		PayResultActivity page = Robolectric.buildActivity(PayResultActivity.class).setup().get();
		WebView view = new WebView(page);
		WebPageClient client = new WebPageClient();
		// With true as the second argument the page stays open after handing off sms:; with false,
		// handing off tel: finishes it.
		client.attach(page, true, false);
		boolean[] loaded = { false };
		client.setLoadListener(() -> loaded[0] = true);
		String url = "http://127.0.0.1/pay";
		// An http link is taken over and loaded in the same view.
		assertTrue(client.shouldOverrideUrlLoading(view, url));
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		client.onPageStarted(view, url, null);
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		client.onPageFinished(view, url);
		assertFalse(waiting.isShowing());
		assertTrue(loaded[0]);

		client.shouldOverrideUrlLoading(view, "sms:10086");
		Intent sms = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(Uri.parse("sms:10086"), sms.getData());
		assertFalse(page.isFinishing());
		client.attach(page, false, false);
		client.shouldOverrideUrlLoading(view, "tel:10086");
		assertTrue(page.isFinishing());
	}

	private static ApiResponses.Item notice(String name, String url) {
		ApiResponses.Item item = new ApiResponses.Item();
		item.name = name;
		item.url = url;
		return item;
	}

	@Test
	public void noticesTakeTurnsAndATapOpensTheShownNoticesLink() throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		ScrollDoubleLayout ticker = new ScrollDoubleLayout(page);
		page.setContentView(ticker);
		ticker.setContext(page);
		// A 50 ms period lets the notices switch well within the wait in await.
		ticker.setPeriod(50);
		List<ApiResponses.Item> notices = new ArrayList<ApiResponses.Item>();
		notices.add(notice("First notice", "www.example.org/one"));
		notices.add(notice("Second notice", "http://127.0.0.1/two"));
		ticker.setData(notices);
		ticker.start();
		TextView first = (TextView) ticker.findViewById(R.id.ipay_double_text_first);
		TextView second = (TextView) ticker.findViewById(R.id.ipay_double_text_second);
		try {
			await(() -> second.isShown() && "Second notice".contentEquals(second.getText()));
			second.performClick();
			assertEquals(Uri.parse("http://127.0.0.1/two"), shadowOf(page).getNextStartedActivity().getData());
			// after the last notice the first comes back
			await(() -> first.isShown() && "First notice".contentEquals(first.getText()));
			first.performClick();
			assertEquals(Uri.parse("http://www.example.org/one"), shadowOf(page).getNextStartedActivity().getData());
		} finally {
			// Stopped so the ticker's repeating posts do not outlive the test.
			ticker.stop();
		}
	}
}

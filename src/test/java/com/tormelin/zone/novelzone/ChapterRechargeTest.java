package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Button;

import com.fenlevel.pandreader.R;
import com.ralmetix.app.iCDPayChooseMoneyUPPayActivity;
import com.ralmetix.common.TransferInfo;
import com.ralmetix.entry.PayEntry;
import com.ralmetix.event.EventCenter;
import com.tormelin.host.AppStart;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.UserSession;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying without coins ends at the pay SDK, which answers unpaid: a chapter (PaymentHandler pays, the
 * server refuses, RechargeDialogHelper's dialog opens the recharge screen) and a whole book (the
 * whole-book menu's no-money dialog opens the charge screen, ChargeLauncher).
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterRechargeTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void aReaderWithoutCoinsEndsAtTheRechargeScreenAndGetsNothing() throws Exception {
		LoginService login = new LoginService(RuntimeEnvironment.getApplication());
		assertEquals(0, login.loginWithPassword("reader1", "secret1", 0).code);
		AppStart.awaitInit();
		UserSession.setCurrentUser(login.buildUserSession("reader1", "secret1"));
		ROChapterActivity list = ROChapterActivityTest.open(server, 102);
		list.openChapterAt(4);
		// Back on the buy question ends the purchase as Cancel does, once: the press closes the question,
		// so the key's release meets the list
		AlertDialog backed = ROChapterActivityTest.nextDialog(null);
		int toasts = ShadowToast.shownToastCount();
		backed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(backed.isShowing());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ROChapterActivityTest.waitLoaded(list);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals(list.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
		// the buy question cancelled: the purchase ends saying so, and the list takes taps again
		list.openChapterAt(4);
		AlertDialog declined = ROChapterActivityTest.nextDialog(backed);
		ROChapterActivityTest.withText(declined.getWindow().getDecorView(), list.getString(R.string.cancel)).performClick();
		ROChapterActivityTest.waitLoaded(list);
		assertEquals(list.getString(R.string.purchase_cancelled), ShadowToast.getTextOfLatestToast());
		list.openChapterAt(4);
		AlertDialog dialog = ROChapterActivityTest.nextDialog(declined);
		// the chapter's buy dialog tells the price (chapter 5 costs 15) and is confirmed
		assertNotNull(ROChapterActivityTest.withText(dialog.getWindow().getDecorView(), "购买本章需15币"));
		ROChapterActivityTest.withText(dialog.getWindow().getDecorView(), list.getString(R.string.common_btn_confirm)).performClick();
		// no coins: the server refuses, and the recharge dialog offers the recharge screen
		AlertDialog recharge = ROChapterActivityTest.nextDialog(dialog);
		assertNotNull(recharge);
		Button toRecharge = recharge.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(list.getString(R.string.usergrade_recharge), toRecharge.getText().toString());
		int launches = PayEntry.launches;
		toRecharge.performClick();
		ROChapterActivityTest.idle();
		// the pay SDK's screen came up and answered unpaid: the chapter stays unbought
		assertEquals(launches + 1, PayEntry.launches);
		assertEquals(iCDPayChooseMoneyUPPayActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		// the notice that screen asks the app for (11002): what coins buy, from the server (4005)
		TransferInfo notice = new TransferInfo();
		assertEquals(0, EventCenter.INSTANCE.post(1, 11002, notice));
		assertTrue(((List<?>) notice.result).contains("字体隶书 30 书币"));
		assertTrue(list.chapters[4].isCharged());
		list.retryLoadCurrent();
		ROChapterActivityTest.waitLoaded(list);
		assertEquals(list.chapters[4].getOriginalCoin(), String.valueOf(list.chapters[4].getPrice()));
	}

	@Test
	public void aPriceWithACurrencySignShowsInTheBuyDialogAsSent() throws Exception {
		StandInRun.signIn();
		ROChapterActivity list = ROChapterActivityTest.open(server, 102);
		// the server's price for chapter 5, with a sign
		list.chapters[4].setBuyMessageValue("$15");
		list.openChapterAt(4);
		AlertDialog dialog = ROChapterActivityTest.nextDialog(null);
		assertNotNull(ROChapterActivityTest.withText(dialog.getWindow().getDecorView(), "购买本章需$15币"));
	}

	@Test
	public void aWholeBookWithoutCoinsEndsAtTheChargeScreenAndGetsNothing() throws Exception {
		StandInRun.signIn();
		// a finished book is sold whole: its buy entry asks for the whole price (chapters 4 to 6: 14 + 15 + 16)
		TROChapterActivity list = ROChapterActivityTest.open(server, 101, 10, TROChapterActivity.class);
		AlertDialog buy = ROChapterActivityTest.nextDialog(null);
		assertNotNull(ROChapterActivityTest.withText(buy.getWindow().getDecorView(), "Buy the whole book for 45 coins?"));
		buy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// no coins: the dialog offers the pay SDK's charge screen
		AlertDialog noCoins = ROChapterActivityTest.nextDialog(buy);
		assertNotNull(ROChapterActivityTest.withText(noCoins.getWindow().getDecorView(), list.getString(R.string.batch_buy_no_money)));
		int launches = PayEntry.launches;
		noCoins.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ROChapterActivityTest.idle();
		// the charge screen came up and answered unpaid; the list closes and nothing is bought
		assertEquals(launches + 1, PayEntry.launches);
		assertTrue(list.isFinishing());
		assertEquals(0, UserSession.getCurrentUser().getMoney());
		ROChapterActivity again = ROChapterActivityTest.open(server, 101);
		assertTrue(again.chapters[3].isCharged());
	}
}

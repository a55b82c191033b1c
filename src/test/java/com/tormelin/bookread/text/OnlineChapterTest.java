/*
 * Each test starts a StandInServer, signs in, and opens a chapter the way the app does. It runs an
 * ndaction link's action, builds the ROChapterActivity that action starts, waits for its list to
 * fill, taps a row, and builds TextViewerActivity from the intent that tap starts. Everything that
 * happens off the test thread is awaited by polling, with ROChapterActivityTest.idle between
 * checks and a bound on the number of rounds. The tests then turn pages, send handler messages or
 * click buttons, and read the state the reader exposes: chapterIndex, filePath, preloadFlag,
 * dialogs, toasts and started intents. Some state lives beyond a single test (BookDatabase, the
 * shelf, storage files, AppConfig fields, the content SDK's user), and tests that change it
 * restore it in finally.
 */
package com.tormelin.bookread.text;

import static com.tormelin.zone.novelzone.ROChapterActivityTest.idle;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.nextDialog;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.nextStarted;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.withText;
import static com.tormelin.zone.novelzone.ROChapterActivityTest.withView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.iflytek.speech.SpeechSynthesizer;
import com.ralmetix.entry.PayEntry;

import com.obletec.sdk.ObleTec;
import com.obletec.sdk.ObleTecSDKWebView;
import com.obletec.sdk.stub.ContentServer;
import com.tormelin.AppConfig;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.Changdu;
import com.tormelin.helper.AppHelper;
import com.tormelin.host.ShadowPostingWebView;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.novelzone.ROChapterActivity;
import com.tormelin.zone.novelzone.TROChapterActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * An online book's chapter read in the reader, opened as the app opens it: the book page's link, its
 * chapter list, a tap on a chapter. At the chapter's ends the reader loads the next and previous ones; its
 * pay page, the purchase of its next chapter, its exit tip, the end page's own books and its new-comment
 * badge.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineChapterTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Every test starts signed in; the guest test clears the user itself after opening.
		server = StandInRun.start();
		StandInRun.signIn();
		// a chapter opens no sooner than a second after another (ResultHandler's throttle): the host keeps
		// the time of an earlier test's open, of a clock that starts again with each test
		AppHelper.setState(123456789, Integer.MIN_VALUE / 2);
	}

	@After
	public void stopServer() {
		// Stops whichever server the field holds at the end, including the one the failed-load
		// test starts on the old port.
		StandInRun.stop(server);
	}

	private TextViewerActivity open(long bookId, int row) throws Exception {
		return open(bookId, "", row);
	}

	/** the reader of chapter row of book bookId of site siteId, opened from its chapter list */
	private TextViewerActivity open(long bookId, String siteId, int row) throws Exception {
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, tap(chapterList(bookId, siteId), row)).setup().get();
		waitShown(reader, null);
		return reader;
	}

	/** the chapter list of book bookId of site siteId, opened from its book page's link */
	private Activity chapterList(long bookId, String siteId) throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		// For book 102 and site "" the link reads
		// ndaction:readuserdo(<base>/?ActionID=1007&bookid=102&siteid=&name=102,9). A siteId such
		// as "&restype=5" ends up as an extra query parameter.
		String link = "ndaction:readuserdo(" + server.baseUrl() + "/?ActionID=1007&bookid=" + bookId + "&siteid=" + siteId + "&name=" + bookId + ",9)";
		NdAction.Entity entity = NdAction.Entity.parse(link);
		// The action runs against a new WebView and starts the chapter list from page, which
		// getNextStartedActivity then hands over.
		NdAction.createAction(page, entity.getAction()).performAction(new WebView(page), entity, null, false);
		Activity list = Robolectric.buildActivity(ROChapterActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		ListView rows = null;
		// Waits up to 400 rounds for the list view to exist and its adapter to have rows. It
		// returns the list even if the list never filled, and a later tap then fails on its own
		// assertion.
		for (int i = 0; i < 400 && (rows == null || rows.getAdapter() == null || rows.getAdapter().getCount() == 0); i++) {
			idle();
			rows = (ListView) withView(list.getWindow().getDecorView(), ListView.class);
		}
		return list;
	}

	/** the screen that a tap on the list's chapter row opens */
	private static Intent tap(Activity list, int row) throws InterruptedException {
		((ListView) withView(list.getWindow().getDecorView(), ListView.class)).performItemClick(null, row, row);
		// The row is clicked with no view and with both position and id set to row, which is
		// enough for the list's item listener.
		Intent opened = null;
		for (int i = 0; i < 400 && opened == null; i++) {
			idle();
			opened = shadowOf(list).getNextStartedActivity();
		}
		assertNotNull(opened);
		return opened;
	}

	/** waits until the reader shows a chapter other than the one at from */
	private static void waitShown(TextViewerActivity reader, String from) throws InterruptedException {
		// Stops once the current page has text and, when from is given, the file differs from
		// from. With from null, any chapter with text will do.
		for (int i = 0; i < 400 && !(OnlineReaderTest.hasText(reader.readerView.getCurrentPage()) && (from == null || !from.equals(reader.filePath))); i++) {
			idle();
		}
		assertTrue("a chapter is shown", OnlineReaderTest.hasText(reader.readerView.getCurrentPage()));
		// the view has the list's next page fetched once the chapter is laid out (NovelZoneUpdater)
		for (int i = 0; i < 4; i++) {
			// Four rounds of idle plus 200 ms of real time give the background fetch of the list's
			// next page time to finish, so it does not run into the test's next step.
			idle();
			Thread.sleep(200);
		}
	}

	private static String firstLine(String path) throws Exception {
		// Reads the whole file as UTF-8, trims it and takes the first line: "第2章\n星河之上。\n" gives
		// "第2章".
		return new String(Files.readAllBytes(new File(FileUtil.FileStorage.resolvePath(path)).toPath()),
				StandardCharsets.UTF_8).trim().split("\n")[0].trim();
	}

	/** Past a free chapter's end comes a paid one: asked first, bought through ChapterBuyer, and without coins the recharge screen, which answers unpaid. */
	@Test
	public void aPaidNextChapterIsAskedForBoughtAndWithoutCoinsEndsAtTheRecharge() throws Exception {
		TextViewerActivity reader = open(102, 3);
		String fourth = reader.filePath;
		reader.readerView.turnToNextPage();
		AlertDialog ask = nextDialog(null);
		assertNotNull("the chapter's buy dialog", ask);
		withText(ask.getWindow().getDecorView(), reader.getString(R.string.common_btn_confirm)).performClick();
		AlertDialog recharge = nextDialog(ask);
		assertNotNull("no coins: the recharge dialog", recharge);
		Button toRecharge = recharge.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(reader.getString(R.string.usergrade_recharge), toRecharge.getText().toString());
		// The counter is static, so the check is on the increase: exactly one recharge launch from
		// this click.
		int launches = PayEntry.launches;
		toRecharge.performClick();
		idle();
		assertEquals(launches + 1, PayEntry.launches);
		// the chapter stays unbought and the reader where it was
		assertEquals(3, reader.chapterIndex);
		assertEquals(fourth, reader.filePath);
		// No 1025.txt exists beside the fourth chapter's file, so the paid chapter was never
		// downloaded.
		assertFalse(new File(new File(fourth).getParentFile(), "1025.txt").exists());
	}

	/** The view holds its next page back (message 10): the next chapter is preloaded (ChapterPreloadThread) and opened. */
	@Test
	public void theNextChapterPreloads() throws Exception {
		TextViewerActivity reader = open(102, 0);
		String first = reader.filePath;
		// The message goes straight to mainHandler, bypassing any page turn; waitShown then waits
		// for a file other than the first chapter's.
		reader.mainHandler.sendEmptyMessage(10);
		waitShown(reader, first);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章", firstLine(reader.filePath));
		// The flag is cleared once the preloaded chapter opens, so a later message 10 can start a
		// new preload.
		assertFalse("the reader is ready for the next preload", reader.preloadFlag.get());
	}

	/**
	 * The next chapter can't be had (the server is gone): the reader says so and stays at its chapter, so
	 * that the same turn, once the server is back, opens the right one.
	 */
	@Test
	public void aFailedChapterLoadKeepsThePlaceAndATurnAgainRetries() throws Exception {
		TextViewerActivity reader = open(102, 1);
		String second = reader.filePath;
		int port = Integer.parseInt(server.baseUrl().substring(server.baseUrl().lastIndexOf(':') + 1));
		server.stop();
		reader.readerView.turnToNextPage();
		// Polls until the latest toast is the download failure message, up to 100 rounds.
		for (int i = 0; i < 100 && !reader.getString(R.string.toast_msg_download_index_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(reader.getString(R.string.toast_msg_download_index_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(1, reader.chapterIndex);
		assertEquals(second, reader.filePath);

		// A new StandInServer on the same port, started once the failure has been shown.
		server = new StandInServer(port);
		server.start();
		// Moves the clock one second ahead, because a chapter opens no sooner than a second after
		// the previous one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		reader.readerView.turnToNextPage();
		waitShown(reader, second);
		assertEquals(2, reader.chapterIndex);
		assertEquals("第3章", firstLine(reader.filePath));
	}

	/** A guest past a free chapter's end: the paid chapter after it sends them to log in first, then is asked for again. */
	@Test
	public void aGuestIsSentToLogInForAPaidChapter() throws Exception {
		TextViewerActivity reader = open(102, 3);
		// The user is cleared only after the chapter is open, so just the turn to the paid chapter
		// meets the guest state.
		UserSession.setCurrentUser((UserSessionInfo) null);
		reader.readerView.turnToNextPage();
		Intent login = null;
		for (int i = 0; i < 100 && login == null; i++) {
			idle();
			login = shadowOf(reader).getNextStartedActivity();
		}
		assertNotNull(login);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(3, reader.chapterIndex);

		// logged in, the chapter is asked for again: bought, and without coins the recharge dialog
		StandInRun.signIn();
		// The user is signed in again before the login screen's RESULT_OK is delivered, so the
		// renewed request runs for a signed-in user with no coins.
		shadowOf(reader).receiveResult(login, Activity.RESULT_OK, new Intent());
		AlertDialog recharge = nextDialog(null);
		assertNotNull(recharge);
		assertEquals(reader.getString(R.string.usergrade_recharge), recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	private static void write(String path, String text) throws Exception {
		// Resolves the storage path with getWritablePath and overwrites any file already there.
		File file = new File(FileUtil.FileStorage.getWritablePath(path, 0L));
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A book of the content SDK (its site the app's channel): chapters the SDK gave before open from their
	 * files, the first from its chapter list, the next through ChapterDownloadManager.
	 */
	@Test
	public void aContentSdkBooksChaptersComeThroughChapterDownloadManager() throws Exception {
		startContentSdk();
		// One chapter is stored under its id, 1021, and the other under its title, 第2章. The last
		// assertion shows the second is picked up by its title.
		write("/download/102/1021.txt", "第1章\n山海之间。\n");
		write("/download/102/第2章.txt", "第2章\n星河之上。\n");
		// The site is AppConfig.defaultChannelCode, which makes the book a content SDK book.
		TextViewerActivity reader = open(102, AppConfig.defaultChannelCode, 0);
		assertEquals("第1章", firstLine(reader.filePath));

		String first = reader.filePath;
		reader.readerView.turnToNextPage();
		waitShown(reader, first);
		assertEquals(1, reader.chapterIndex);
		// the file ChapterDownloadManager keeps the SDK's chapter in
		assertTrue(reader.filePath.endsWith("/download/102/第2章.txt"));
	}

	/**
	 * The store's book of the content SDK's site, opened from its chapter list: its free first chapter comes
	 * through the SDK; the paid next one goes to ChapterDownloadManager, which asks the SDK whether the book
	 * was ordered through the app (checkAgentOrder); refused, nothing is fetched nor ordered.
	 */
	@Test
	public void aContentSdkStoreBooksNextChapterStopsAtTheRefusedOrderCheck() throws Exception {
		server.serveSdkBooks(startContentSdk());
		// a first start's state: a chapter the SDK refuses past its order check would show the order dialog
		AppHelper.setBuyTipPending(true);
		TextViewerActivity reader = open(105001, AppConfig.defaultChannelCode, 0);
		assertEquals("第1章", firstLine(reader.filePath));

		String first = reader.filePath;
		// One second for the throttle before the turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		reader.readerView.turnToNextPage();
		// ChapterDownloadManager has asked the SDK's order check: the reader waits (message 12 ends the wait in 4 s)
		for (int i = 0; i < 400 && !reader.loadHandler.hasMessages(12); i++) {
			Thread.sleep(50);
			// idle runs only tasks that are due and does not move the clock, so message 12's 4 s
			// timeout stays queued and hasMessages can still see it.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(reader.loadHandler.hasMessages(12));
		for (int i = 0; i < 40; i++) {
			idle();
		}
		// buyDialog stays null: nothing was asked for, because the refused order check stopped the
		// request first.
		assertNull("no order dialog: no chapter was asked for", reader.buyDialog);
		assertEquals(0, reader.chapterIndex);
		assertEquals(first, reader.filePath);
		// No 第2章.txt beside the first chapter's file: the refused check fetched nothing.
		assertFalse(new File(new File(first).getParentFile(), "第2章.txt").exists());
	}

	/**
	 * The store book's paid chapter, tapped in its list: the content SDK's order page for it, posted in the SDK's
	 * web view (the SDK signed in); left unpaid, the list takes taps again.
	 */
	@Test
	public void aContentSdkStoreBooksPaidChapterShowsTheSdksOrderPage() throws Exception {
		// The SDK's user is signed in with the app user's uid; finally signs it out and clears the
		// SDK's user, so later tests start without one.
		ContentServer.start().signIn(String.valueOf(UserSession.getCurrentUser().getUid()));
		try {
			server.serveSdkBooks(startContentSdk());
			// Waits up to 100 rounds for the SDK to hold a token id, which the order page depends
			// on.
			for (int i = 0; i < 100 && ObleTec.getInstance().getTokenID() == null; i++) {
				idle();
			}
			Activity list = chapterList(105001, AppConfig.defaultChannelCode);
			// Row 1 is the paid chapter; its tap starts ShowInfoBrowserActivity rather than the
			// reader.
			Intent order = tap(list, 1);
			ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, order).setup().get();
			WebView page = (WebView) browser.findViewById(R.id.order_webview);
			assertTrue(page instanceof ObleTecSDKWebView);
			assertEquals(View.VISIBLE, page.getVisibility());
			assertEquals(ObleTec.getInstance().getOrderUrl(), shadowOf(page).getLastLoadedUrl());
			// ShadowPostingWebView keeps the form posted to the order URL, which has to name the
			// book's content id and this chapter's id.
			String form = ((ShadowPostingWebView) Shadow.extract(page)).getLastPostData();
			assertTrue(form, form.contains("&contentId=105&chapterId=1050012&"));

			browser.onBackPressed();
			assertTrue(browser.isFinishing());
			// The browser's result is handed back to the list by hand. After that, row 0 opens the
			// reader, which shows the list takes taps again.
			shadowOf(list).receiveResult(order, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
			assertEquals(TextViewerActivity.class.getName(), tap(list, 0).getComponent().getClassName());
		} finally {
			ContentServer.start().signIn(null);
			ObleTec.getInstance().clearUser();
		}
	}

	/** the content SDK's server of the test run, and the main window, which starts the SDK */
	private static ContentServer startContentSdk() throws Exception {
		// The download service's binder is registered, so binding to DownloadManagerService
		// connects within the test; the launcher activity is then set up from the package's launch
		// intent.
		ContentServer sdk = ContentServer.start();
		Context app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Robolectric.buildActivity(Changdu.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		return sdk;
	}

	/**
	 * A web book whose chapters are stored (the chapter table, as WebBookManager keeps them): the next
	 * chapter preloads from its stored file (CacheCheckThread), not from the server.
	 */
	@Test
	public void aWebBooksStoredNextChapterOpensFromItsFile() throws Exception {
		TextViewerActivity reader = open(102, 0);
		// The file is written after the reader is open and lies under /download/web/, apart from
		// the server's chapters.
		write("/download/web/102/1.txt", "第2章（存）\n书中所存。\n");
		List<StringBuffer> records = new ArrayList<StringBuffer>();
		for (int i = 0; i < 2; i++) {
			// With i = 0 this gives chapter 1021, "第1章", with no file; with i = 1 it gives chapter
			// 1022, "第2章", stored at /download/web/102/1.txt.
			records.add(BookDatabase.getInstance().buildChapterRecord(reader.siteId, reader.bookId, 1021 + i, "", i,
					"第" + (i + 1) + "章", i == 1 ? "/download/web/102/1.txt" : "", "", ""));
		}
		BookDatabase.getInstance().saveChapters(records, true);
		try {
			String first = reader.filePath;
			reader.mainHandler.sendEmptyMessage(10);
			waitShown(reader, first);
			assertEquals(1, reader.chapterIndex);
			// The first line "第2章（存）" differs from the server's "第2章", so the chapter came from
			// the stored file.
			assertEquals("第2章（存）", firstLine(reader.filePath));
			assertFalse(reader.preloadFlag.get());
		} finally {
			// the store outlives the test (its instance is static): the other tests read book 102 from the server
			BookDatabase.getInstance().getDatabase().delete("web_chapter", "book_id=?", new String[]{reader.bookId});
		}
	}

	@Test
	public void theNextAndThePreviousChapterOpenAtTheChaptersEnds() throws Exception {
		TextViewerActivity reader = open(102, 1);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章", firstLine(reader.filePath));

		// past the last page the view asks for the next chapter
		String second = reader.filePath;
		reader.readerView.turnToNextPage();
		waitShown(reader, second);
		assertEquals(2, reader.chapterIndex);
		assertEquals("第3章", firstLine(reader.filePath));

		// before the first page, the previous one (a second chapter opens no sooner than a second after one)
		String third = reader.filePath;
		// The throttle again: one second before the turn back.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		reader.readerView.turnToPrevPage();
		waitShown(reader, third);
		assertEquals(1, reader.chapterIndex);
		assertEquals("第2章", firstLine(reader.filePath));
	}

	/** the speech app the read-aloud engine hands the text to is installed, and nothing is spoken yet */
	private static void speechInstalled() {
		// spokenTexts is static and keeps earlier tests' texts, so it is cleared to let the counts
		// below start at zero.
		PackageInfo speech = new PackageInfo();
		speech.packageName = "com.iflytek.speechcloud";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(speech);
		SpeechSynthesizer.spokenTexts.clear();
	}

	/** Read aloud, a chapter read through goes on to the next one, which is read aloud on. */
	@Test
	public void readingAloudGoesOnIntoTheNextChapter() throws Exception {
		speechInstalled();
		TextViewerActivity reader = open(102, 1);
		reader.findViewById(R.id.btn_read_aloud).performClick();
		// Waits for two texts: the open chapter and the one after it.
		for (int i = 0; i < 400 && SpeechSynthesizer.spokenTexts.size() < 2; i++) {
			idle();
		}
		assertEquals(2, reader.chapterIndex);
		assertTrue(SpeechSynthesizer.spokenTexts.get(0).startsWith("第2章"));
		assertTrue(SpeechSynthesizer.spokenTexts.get(1).startsWith("第3章"));
		// Play mode is still on after moving into chapter 3.
		assertTrue(reader.readerView.isPlayBookMode());

		// the last chapter read through ends the reading
		TextViewerActivity last = open(103, 4);
		// Book 103's row 4 is its last chapter, as the pay-button test's last_chapter toast shows.
		// One more text is expected, then the end of play mode.
		last.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 400 && SpeechSynthesizer.spokenTexts.size() < 3; i++) {
			idle();
		}
		for (int i = 0; i < 100 && last.readerView.isPlayBookMode(); i++) {
			idle();
		}
		assertFalse(last.readerView.isPlayBookMode());
		assertFalse("Listen is no longer selected", last.findViewById(R.id.btn_read_aloud).isSelected());
		assertEquals(4, last.chapterIndex);
	}

	/** Read aloud into a paid chapter without coins: the recharge dialog comes, and the reading has ended there. */
	@Test
	public void readingAloudIntoAPaidChapterWithoutCoinsEndsAtItsRechargeDialog() throws Exception {
		speechInstalled();
		TextViewerActivity reader = open(102, 3);
		reader.findViewById(R.id.btn_read_aloud).performClick();
		AlertDialog recharge = nextDialog(null);
		assertNotNull("no coins: the recharge dialog", recharge);
		assertEquals(reader.getString(R.string.usergrade_recharge), recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// Declining the recharge ends play mode with the reader still at chapter 3.
		recharge.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(reader.readerView.isPlayBookMode());
		assertEquals(3, reader.chapterIndex);
	}

	/** Read aloud into a chapter that can't be downloaded (the server is gone): the reader says so, and the reading has ended there. */
	@Test
	public void readingAloudIntoAChapterThatFailsToDownloadEndsThere() throws Exception {
		speechInstalled();
		TextViewerActivity reader = open(102, 1);
		// The server stops after the chapter is open, so only the download of the next chapter
		// fails.
		server.stop();
		reader.findViewById(R.id.btn_read_aloud).performClick();
		for (int i = 0; i < 400 && !reader.getString(R.string.toast_msg_download_index_fail).equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(reader.getString(R.string.toast_msg_download_index_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(reader.readerView.isPlayBookMode());
		assertFalse("Listen is no longer selected", reader.findViewById(R.id.btn_read_aloud).isSelected());
	}

	/** The pay button opens the book's whole-book purchase (the chapter list's buy entry); at the last chapter it says there is none to buy. */
	@Test
	public void thePayButtonOpensTheWholeBookPurchaseAndAtTheLastChapterSaysSo() throws Exception {
		TextViewerActivity reader = open(102, 3);
		// The store row is shown for this book and chapter, and it holds the pay button.
		assertEquals(View.VISIBLE, reader.findViewById(R.id.store_row).getVisibility());
		reader.findViewById(R.id.btn_pay).performClick();
		Intent purchase = nextStarted(reader);
		assertNotNull(purchase);
		assertEquals(TROChapterActivity.class.getName(), purchase.getComponent().getClassName());
		assertEquals("102", purchase.getStringExtra("bookid"));
		// The purchase screen gets the book id as a string and show_Content_Menu set to true.
		assertTrue(purchase.getBooleanExtra("show_Content_Menu", false));

		TextViewerActivity last = open(103, 4);
		last.findViewById(R.id.btn_pay).performClick();
		assertEquals(last.getString(R.string.last_chapter), ShadowToast.getTextOfLatestToast());
		// At the last chapter only the toast appears; no screen is started.
		assertNull(shadowOf(last).getNextStartedActivity());
	}

	/** Buy next chapter asks first (dialog 460); agreed, the chapter is bought through ChapterBuyer and, without coins, ends at the recharge. */
	@Test
	public void buyingTheNextChapterAsksThenEndsUnpaidAtTheRecharge() throws Exception {
		TextViewerActivity reader = open(102, 3);
		String fourth = reader.filePath;
		reader.findViewById(R.id.btn_buy_chapter).performClick();
		AlertDialog ask = nextDialog(null);
		// The first dialog is the confirmation, named by its title.
		assertEquals(reader.getString(R.string.reader_buy_next_confirm), shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AlertDialog recharge = nextDialog(ask);
		assertNotNull("no coins: the recharge dialog", recharge);
		assertEquals(reader.getString(R.string.usergrade_recharge), recharge.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(3, reader.chapterIndex);
		assertEquals(fourth, reader.filePath);
	}

	/** The menu's purchase tip shows while the next chapter is for sale; a tap hides it and asks for the chapter as a page turn does. */
	@Test
	public void thePurchaseTipShowsBeforeAChapterForSaleAndStartsItsPurchase() throws Exception {
		TextViewerActivity free = open(102, 1);
		// At row 1 the next chapter is free, so the tip stays hidden.
		free.showBottomBar();
		assertEquals(View.GONE, free.findViewById(R.id.purchase_tip).getVisibility());

		TextViewerActivity reader = open(102, 3);
		reader.showBottomBar();
		View tip = reader.findViewById(R.id.purchase_tip);
		assertEquals(View.VISIBLE, tip.getVisibility());
		// The tip hides itself on the tap, then asks for the chapter as a page turn would, while
		// the reader stays at chapter 3.
		tip.performClick();
		assertEquals(View.GONE, tip.getVisibility());
		AlertDialog ask = nextDialog(null);
		assertNotNull("the chapter's buy dialog", withText(ask.getWindow().getDecorView(), reader.getString(R.string.common_btn_confirm)));
		assertEquals(3, reader.chapterIndex);
	}

	/**
	 * Leaving a store book the shelf lacks: the exit tip. Leaving without it closes the reader; adding puts the
	 * book's file, made from its info (40004), on the shelf, and the book kept there leaves without the tip.
	 */
	@Test
	public void theExitTipPutsTheBookOnTheShelfOrLeaves() throws Exception {
		// "&restype=5" makes the link's book a store book, which is the case the exit tip is for.
		TextViewerActivity reader = open(102, "&restype=5", 1);
		reader.onBackPressed();
		AlertDialog tip = nextDialog(null);
		assertEquals(reader.getString(R.string.reader_exit_tip), shadowOf(tip).getTitle().toString());
		tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(reader.isFinishing());
		// getBookPath returns null: leaving without adding put nothing on the shelf.
		assertNull(reader.getBookPath("102", null));

		reader = open(102, "&restype=5", 1);
		reader.onBackPressed();
		// nextDialog(tip) waits for a dialog other than the first one.
		tip = nextDialog(tip);
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(reader.isFinishing());
		String path = null;
		// The shelf entry is made in the background, so this polls up to 100 rounds for its path.
		for (int i = 0; i < 100 && path == null; i++) {
			idle();
			path = reader.getBookPath("102", null);
		}
		try {
			assertNotNull("the book is on the shelf", path);
			assertTrue(BookshelfManager.containsItem(path));

			reader = open(102, "&restype=5", 1);
			reader.onBackPressed();
			// The book is on the shelf now, so back closes the reader at once, with no tip.
			assertTrue(reader.isFinishing());
		} finally {
			// the shelf and the storage outlive the test
			BookshelfManager.deleteItem(path, true);
			if (path != null) {
				new File(path).delete();
			}
		}
	}

	/** Past the book's end the end page's second list holds the reader's own books (a book file on the storage, one in the folder of downloaded books); a tap opens it. */
	@Test
	public void theEndPageListsTheReadersOwnBooksAndATapOpensOne() throws Exception {
		File other = new File(FileStorage.getRootPath(), "other.txt");
		File downloaded = new File(FileStorage.getDirPath(DownloadData.folderForType(DownloadData.TYPE_BOOK), 0L), "downloaded.txt");
		// Gives the storage root a size and free space, so scanning it for books is not refused.
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 100000, 50000, 50000);
		Files.write(other.toPath(), "Another book.\n".getBytes(StandardCharsets.UTF_8));
		Files.write(downloaded.toPath(), "A downloaded book.\n".getBytes(StandardCharsets.UTF_8));
		try {
			TextViewerActivity reader = open(103, 4);
			reader.readerView.turnToNextPage();
			// Waits until the end page's own-books adapter has rows.
			for (int i = 0; i < 100 && (reader.ownBooks == null || reader.ownBooks.getCount() == 0); i++) {
				idle();
			}
			int at = -1;
			boolean downloadedListed = false;
			// One pass records the index of other.txt and whether downloaded.txt appears anywhere
			// in the list.
			for (int i = 0; i < reader.ownBookItems.size(); i++) {
				if (other.equals(reader.ownBookItems.get(i).file)) {
					at = i;
				}
				downloadedListed |= downloaded.equals(reader.ownBookItems.get(i).file);
			}
			assertTrue("the book file is listed", at >= 0);
			assertTrue("the downloaded book is listed", downloadedListed);
			View pager = reader.recommendView.findViewById(R.id.recommend_pager);
			// The cover is found by the same index in the pager's clickable views, so this rests
			// on those views following the order of ownBookItems.
			View cover = cover(pager, at);
			assertNotNull("the book's cover shows", cover);
			cover.performClick();
			Intent opened = nextStarted(reader);
			assertNotNull(opened);
			// The started intent passes the book as the absolutePath extra, the same extra the
			// reader is opened with elsewhere.
			assertEquals(other.getAbsolutePath(), opened.getStringExtra("absolutePath"));
		} finally {
			other.delete();
			downloaded.delete();
		}
	}

	/** the cover of the index-th book in the pager's first page, the views there that take a click */
	private static View cover(View pager, int index) {
		// Collects the clickable views depth-first, each parent before its children, and returns
		// the index-th one, or null past the end.
		List<View> covers = new ArrayList<View>();
		covers(pager, covers);
		return index < covers.size() ? covers.get(index) : null;
	}

	private static void covers(View v, List<View> into) {
		if (v.hasOnClickListeners()) {
			into.add(v);
		}
		// The instanceof check runs on every pass, so a view that is not a group loops zero times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			covers(((ViewGroup) v).getChildAt(i), into);
		}
	}

	/** The badge counts the comments newer than the newest one seen (the chat host's 2003). */
	@Test
	public void theBadgeCountsTheCommentsNewerThanTheLastSeen() throws Exception {
		String host = AppConfig.imageHost;
		AppConfig.imageHost = server.baseUrl();
		RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
				.putString("max_comment_id", "1").commit();
		try {
			TextViewerActivity reader = OnlineReaderTest.open("101");
			TextView badge = (TextView) reader.findViewById(R.id.float_text);
			for (int i = 0; i < 100 && badge.getVisibility() != View.VISIBLE; i++) {
				idle();
			}
			assertEquals(View.VISIBLE, badge.getVisibility());
			// the stand-in holds three comments
			assertEquals("2", badge.getText().toString());
			// Showing the badge leaves the reader open.
			assertFalse(reader.isFinishing());
		} finally {
			AppConfig.imageHost = host;
		}
	}
}

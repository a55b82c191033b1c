/*
 * Drives the app's main window, Changdu, through Robolectric from its launcher intent and checks
 * what its start does: the tabs it builds, the back-key exit, the default books, font and image a
 * first start lays down, the guest account and start-up ad it gets from a StandInServer, and the
 * store pages a link opens. Every test goes through start, which binds the real download service
 * and waits for the tabs. Tests then poll with idle, which advances the main looper and lets
 * background threads run. Static state (the shelf database, the network session, the server
 * addresses) outlives a test, so tests reset it themselves or through StandInRun.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.bookshelf.BookshelfManager.BookshelfItem;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.guide.ShelfGuideActivity;
import com.tormelin.common.view.TabGroup;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.helper.AppHelper;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.host.StandInRun;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.sessionmanage.LoginService;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChangduStartTest {

	/**
	 * Plain start with no link; the extra is still put on the intent, with a null value.
	 */
	private Changdu start() throws Exception {
		return start(null);
	}

	/** Starts the launcher, with a link to open (as a notification or another screen hands one on) if given. */
	private Changdu start(String link) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The manifest's launcher entry is the guide screen, yet the test builds Changdu itself
		// from that same intent, so any link extra reaches the main window directly.
		assertEquals(ShelfGuideActivity.class.getName(), launch.getComponent().getClassName());
		launch.putExtra(Changdu.INTENT_URL_KEY, link);
		// the host's part: a bound service is the real one
		Intent download = new Intent(app, DownloadManagerService.class);
		// Robolectric binds no services by itself: this makes bindService for the download intent
		// hand back the binder of a real, created DownloadManagerService, so the main window's
		// connection gets a working service.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Changdu main = Robolectric.buildActivity(Changdu.class, launch).setup().get();
		TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
		assertNotNull(tabs);
		// the splash's start-up work runs in the background, then the tabs are built
		for (int i = 0; i < 300 && tabs.getTabCount() == 0; i++) {
			idle(200);
		}
		return main;
	}

	/**
	 * Moves the main looper's clock forward by millis, running every task that falls due, then
	 * sleeps 50 ms of real time so background threads can finish work and post results for the
	 * next round.
	 */
	private static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Thread.sleep(50);
	}

	/**
	 * Both the down and the up event are sent, since key handling may track the down and act on
	 * the up; the idle lets any toast or finish take effect.
	 */
	private static void back(Changdu main) throws InterruptedException {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	@Test
	public void theLauncherOpensTheMainWindowWithItsTabs() throws Exception {
		// Fails early if Robolectric built a plain Application rather than the class the manifest
		// names.
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationInit);
		Changdu main = start();
		TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
		// Three tabs, with the view at index 0 a TextView labelled as the bookcase.
		assertEquals(3, tabs.getTabCount());
		assertEquals(main.getString(R.string.label_bookcase), ((TextView) tabs.getTabView(0)).getText().toString());
	}

	@Test
	public void backOnTheShelfTipsOnceAndExitsTheSecondTime() throws Exception {
		Changdu main = start();
		// the splash shows the logo (the version string is set, so the start's ad is only fetched for later)
		ImageView logo = (ImageView) main.findViewById(R.id.image_logo);
		assertEquals(View.VISIBLE, logo.getVisibility());
		assertEquals(R.drawable.loading_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
		// the shelf, once loaded, tells the main window, which then lifts the splash
		for (int i = 0; i < 50 && main.findViewById(R.id.loading).getVisibility() == View.VISIBLE; i++) {
			idle(200);
		}
		// The first press only shows the exit tip; 500 ms later the window is still running.
		back(main);
		assertEquals(main.getString(R.string.exit_tip), ShadowToast.getTextOfLatestToast());
		idle(500);
		assertFalse(main.isFinishing());
		// A second press, 500 ms after the first, finishes the window.
		back(main);
		idle(500);
		assertTrue(main.isFinishing());
	}

	@Test
	public void theFirstStartCopiesTheDefaultBookOntoTheShelf() throws Exception {
		// a first install: no app folder yet
		File root = new File(FileStorage.getRootPath());
		// Deleting the storage root makes this start look like a first install, so the default
		// book, font and image must be written anew.
		FileBytesReader.deleteDirectory(root);
		Changdu main = start();
		File book = new File(root, RuntimeEnvironment.getApplication().getResources()
				.getStringArray(R.array.default_books_name)[0]);
		// the shelf's database, as the shelf manager holds it (its static outlives one Robolectric test)
		BookShelfDatabase shelf = ReflectionHelpers.getStaticField(BookshelfManager.class, "bookDao");
		BookshelfItem item = null;
		// Polls up to 50 rounds, 10 s of looper time, for the row keyed by the book's absolute
		// path, the key findByPath looks up.
		for (int i = 0; i < 50 && item == null; i++) {
			idle(200);
			item = shelf.findByPath(book.getAbsolutePath());
		}
		// The book must exist as a file on disk as well as a row in the database.
		assertTrue(book.isFile());
		// the shelf's row holds what the book's own info names
		assertEquals("山海行记", item.name);
		assertEquals("林间", item.author);
		// the default font and reading background are copied beside it
		File font = new File(root, main.getString(R.string.font) + "/" + main.getString(R.string.default_font_name) + ".ttf");
		File image = new File(root, "Images/default.jpg");
		for (int i = 0; i < 50 && !(font.isFile() && image.isFile()); i++) {
			idle(200);
		}
		// A length above zero shows the copies have content, not just a name.
		assertTrue(font.length() > 0);
		assertTrue(image.length() > 0);
	}

	@Test
	public void theFirstStartPutsTheServersDefaultBooksOnTheShelf() throws Exception {
		File root = new File(FileStorage.getRootPath());
		FileBytesReader.deleteDirectory(root);
		// The server starts and the app's addresses point at it before start, so the start's
		// requests reach it.
		StandInServer server = StandInRun.start();
		try {
			start();
			// after the local default book, the start asks the server for its default books (8002) and caches
			// each that the shelf lacks (40004, with its cover) as a book file the shelf lists
			BookShelfDatabase shelf = ReflectionHelpers.getStaticField(BookshelfManager.class, "bookDao");
			String path = new File(root, "星河旧事").getAbsolutePath();
			SharedPreferences status = RuntimeEnvironment.getApplication().getSharedPreferences("new_online_book_statu", 0);
			// The status preference reads 0 until the online default books are handled; the loop
			// waits up to 100 rounds, 20 s of looper time, and the test expects 1 after that.
			for (int i = 0; i < 100 && status.getInt("has_load_online_books_status", 0) == 0; i++) {
				idle(200);
			}
			assertEquals(1, status.getInt("has_load_online_books_status", 0));
			BookshelfItem item = shelf.findByPath(path);
			assertEquals("星河旧事", item.name);
			assertEquals("北辰", item.author);
			// The cover cache path is derived from the book's path; a non-empty file there shows
			// the cover was cached too.
			assertTrue(new File(BookFileUtil.getCoverCachePath(path)).length() > 0);
			// the book the local default already holds is not fetched again
			assertFalse(new File(root, "山海行记").exists());
		} finally {
			// Stopping in finally also clears the current user and the pinned API address, so a
			// failed assertion cannot leave them for the next test.
			StandInRun.stop(server);
		}
	}

	/** A first start without a login holds this client's own account, a guest the server made for it, in a session the server takes. */
	@Test
	public void aFirstStartHoldsTheServersAccountForThisClient() throws Exception {
		StandInServer server = StandInRun.start();
		// a first install: no session yet (the writer's session outlives one Robolectric test)
		NetWriter.setSessionID("");
		try {
			start();
			// Polls up to 100 rounds for a session; the account comes from the server during
			// start, not from the test.
			for (int i = 0; i < 100 && !UserSession.isLoggedIn(); i++) {
				idle(200);
			}
			UserSessionInfo user = UserSession.getCurrentUser();
			// A positive uid shows the server assigned one, and the auto-account flag marks it as
			// the guest made at start rather than a password login.
			assertTrue(user.getUid() > 0);
			assertTrue(user.isAutoAccount());
			// Code 0 from a new LoginService shows the server accepts the session the start
			// stored.
			assertEquals(0, new LoginService(RuntimeEnvironment.getApplication()).fetchUserInfo().code);
		} finally {
			StandInRun.stop(server);
		}
	}

	@Test
	public void aSignedInStartStoresTheServersStartAdForLater() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// Signing in before start gives the start a session, which the comment below ties to
			// fetching the ad picture.
			StandInRun.signIn();
			Changdu main = start();
			// the version string is set: the splash keeps its logo, and the start-up ad (1012) is only asked for,
			// its stored picture cleared, and, with a session, its picture fetched again for a later start
			File ad = new File(FileStorage.getRootPath(), "temp/panda/adv");
			// Polls up to 100 rounds for the ad picture under the storage root; storing it leaves
			// the splash logo in place.
			for (int i = 0; i < 100 && !ad.isFile(); i++) {
				idle(200);
			}
			assertTrue(ad.length() > 0);
			assertEquals(View.VISIBLE, main.findViewById(R.id.image_logo).getVisibility());
		} finally {
			StandInRun.stop(server);
		}
	}

	@Test
	public void theStoreTabOpensTheStoreAndALinkHandedToTheMainWindowOpensItsPage() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			Changdu main = start();
			TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
			// Tab 1 is the store; clicking it switches the embedded activity, which the
			// LocalActivityManager reports as current.
			tabs.getTabView(1).performClick();
			for (int i = 0; i < 50 && !(main.getLocalActivityManager().getCurrentActivity() instanceof BookStoreActivity); i++) {
				idle(100);
			}
			assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BookStoreActivity);

			// a link handed to the main window (as AppHelper.openHomeWithUrl does) opens its page in the store tab
			String link = server.baseUrl() + "/?ActionID=1002&bookid=102";
			// openHomeWithUrl starts Changdu with the link; Robolectric only records that start,
			// so the test takes the recorded intent and hands it to the running window through
			// onNewIntent.
			AppHelper.openHomeWithUrl(main, link);
			Intent handed = shadowOf(main).getNextStartedActivity();
			assertEquals(Changdu.class.getName(), handed.getComponent().getClassName());
			main.onNewIntent(handed);
			for (int i = 0; i < 50 && !(main.getLocalActivityManager().getCurrentActivity() instanceof StyleActivity); i++) {
				idle(100);
			}
			Activity page = main.getLocalActivityManager().getCurrentActivity();
			// Putting the current activity in the message shows which page was open when the check
			// fails.
			assertTrue(String.valueOf(page), page instanceof StyleActivity);
			// The page receives the link unchanged in its visit-URL extra.
			assertEquals(link, page.getIntent().getStringExtra(StyleActivity.EXTRA_VISIT_URL));
		} finally {
			StandInRun.stop(server);
		}
	}

	@Test
	public void aStartWithALinkOpensItsPageInTheStoreTab() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			String link = server.baseUrl() + "/?ActionID=1002&bookid=103";
			// Here the link rides in the launch intent's extra, so the page opens from the start
			// itself with no tab click.
			Changdu main = start(link);
			for (int i = 0; i < 50 && !(main.getLocalActivityManager().getCurrentActivity() instanceof StyleActivity); i++) {
				idle(100);
			}
			Activity page = main.getLocalActivityManager().getCurrentActivity();
			assertTrue(String.valueOf(page), page instanceof StyleActivity);
			assertEquals(link, page.getIntent().getStringExtra(StyleActivity.EXTRA_VISIT_URL));
		} finally {
			StandInRun.stop(server);
		}
	}
}

/*
 * Launches the app's main Changdu activity from the package's launch intent and checks what it
 * hosts and opens. This covers the shelf as the tab's child screen, the folders made at startup
 * and the side-menu targets, with the header for logged-out and logged-in readers. It also covers
 * coins and the pay entry, the daily sign bubble, hot topics and the profile kept offline. Tests
 * that need the network start a StandInServer through StandInRun and stop it in finally, so a
 * failing assert does not leave it running. getNextStartedActivity takes started intents off a
 * queue in order, so each click's intent is read before the next click.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.AppConfig;
import com.ralmetix.app.iCDPayChooseMoneyUPPayActivity;
import com.ralmetix.entry.PayEntry;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.SignDetailsActivity;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.view.TabGroup;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.setting.SettingAll;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChangduMenuTest {

	/**
	 * Registers a live DownloadManagerService binder for the activity's bind, then polls up to 100
	 * rounds, 20 s of looper time, until the TabGroup has tabs.
	 */
	private Changdu start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Changdu main = Robolectric.buildActivity(Changdu.class, launch).setup().get();
		TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
		for (int i = 0; i < 100 && tabs.getTabCount() == 0; i++) {
			idle(200);
		}
		return main;
	}

	private static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		// The real sleep lets worker threads post their results before the next round.
		Thread.sleep(50);
	}

	@Test
	public void theMainWindowHostsTheShelfMakesTheBookFoldersAndItsSideMenuOpensScreens() throws Exception {
		Changdu main = start();
		// the shelf tab hosts the shelf as a child screen
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof BookShelfActivity);

		// the start's file task makes the book folders
		File root = new File(FileStorage.getRootPath());
		// Polls on covers only, then requires all four folders to exist.
		for (int i = 0; i < 20 && !new File(root, "covers").isDirectory(); i++) {
			idle(200);
		}
		for (String folder : new String[] {"download", "temp", "covers", "Images"}) {
			assertTrue(folder, new File(root, folder).isDirectory());
		}

		// the side menu's grid opens its screens
		GridView grid = (GridView) main.findViewById(R.id.gv_menu_item);
		// Six items. Logged out, indices 1, 5 and 4 open favourites, settings and my comments;
		// logged in, 0, 2 and 3 open the profile, favourites and messages.
		assertEquals(6, grid.getAdapter().getCount());
		// getView builds a fresh item view to pass as the clicked view.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals(FavoritesActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(grid.getAdapter().getView(5, null, grid), 5, 5);
		assertEquals(SettingAll.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		grid.performItemClick(grid.getAdapter().getView(4, null, grid), 4, 4);
		assertEquals(MyCommentActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// with no one logged in, the header's name asks for a login
		main.findViewById(R.id.name).performClick();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** A logged-in reader's header and account item open the profile; favourites and messages open their pages. */
	@Test
	public void aLoggedInReadersMenuOpensTheProfileFavouritesAndMessages() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// Logs in through the real login screen, then waits up to 100 rounds of 100 ms for it
			// to finish.
			UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
			((EditText) login.findViewById(R.id.input_user)).setText("reader1");
			((EditText) login.findViewById(R.id.input_pwd)).setText("secret1");
			login.findViewById(R.id.login).performClick();
			for (int i = 0; i < 100 && !login.isFinishing(); i++) {
				idle(100);
			}
			assertTrue(UserSession.isLoggedIn());

			Changdu main = start();
			// the main window takes the reader as logged in once the user info has come
			for (int i = 0; i < 100 && !main.userLoggedIn; i++) {
				idle(100);
			}
			main.findViewById(R.id.name).performClick();
			assertEquals(UserEditActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			GridView grid = (GridView) main.findViewById(R.id.gv_menu_item);
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			assertEquals(UserEditActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
			assertEquals(MetaDetailActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
			Intent messages = shadowOf(main).getNextStartedActivity();
			assertEquals(MetaDetailActivity.class.getName(), messages.getComponent().getClassName());
			// Favourites and messages both open MetaDetailActivity; the Entry code tells them
			// apart.
			assertEquals("Message", ((MetaDetailHelper.Entry) messages.getSerializableExtra("meta_data")).code);
			// the coins show what the server holds (none without a recharge); a tap opens the pay SDK, which answers unpaid
			assertEquals("0", ((TextView) main.findViewById(R.id.changdu_coin_textview)).getText().toString());
			// The launch counter is read before the click, so the assert proves exactly one pay
			// launch.
			int launches = PayEntry.launches;
			main.findViewById(R.id.changdu_coin).performClick();
			assertEquals(launches + 1, PayEntry.launches);
			assertEquals(iCDPayChooseMoneyUPPayActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// The pay answers unpaid, so the coin count stays at "0".
			assertEquals("0", ((TextView) main.findViewById(R.id.changdu_coin_textview)).getText().toString());
			main.findViewById(R.id.gift_coin).performClick();
			assertEquals(GiftMoneyDetailsActivity.class.getName(),
					shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// the daily sign-in: a reader not yet signed in today gets the floating sign bubble, which takes it;
			// a second, from the menu, shows the sign-in details
			View bubble = ReflectionHelpers.getField(main, "suspendingView");
			for (int i = 0; i < 50 && bubble.getVisibility() != View.VISIBLE; i++) {
				idle(100);
			}
			assertEquals(View.VISIBLE, bubble.getVisibility());
			// a tap, as the bubble takes it: a touch that does not move
			bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			bubble.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
			for (int i = 0; i < 100 && main.signResponse == null; i++) {
				idle(100);
			}
			assertEquals(10000, main.signResponse.resultState);
			// 1.5 s lets the bubble switch over after the sign-in.
			idle(1500);
			// signed in, the bubble turns to the chat float (the server's user info offers it), which opens the chat page
			assertEquals(View.VISIBLE, bubble.getVisibility());
			assertEquals(2, bubble.getId());
			bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			bubble.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
			Intent chat = shadowOf(main).getNextStartedActivity();
			assertEquals(ShowInfoBrowserActivity.class.getName(), chat.getComponent().getClassName());
			// The chat link must start with AppConfig.imageHost followed by the chat page path.
			assertTrue(chat.getStringExtra("code_visit_url").startsWith(AppConfig.imageHost + "/Chat/Chat_and.aspx?"));
			Intent details = null;
			main.findViewById(R.id.rl_sign_area).performClick();
			// The details screen starts only after a request returns, so this polls the queue each
			// round until an intent appears.
			for (int i = 0; i < 100 && details == null; i++) {
				idle(100);
				details = shadowOf(main).getNextStartedActivity();
			}
			assertEquals(SignDetailsActivity.class.getName(), details.getComponent().getClassName());
		} finally {
			StandInRun.stop(server);
		}
	}

	/** The side menu's hot topics come from the server before a login; a topic opens its link. */
	@Test
	public void theSideMenuShowsTheHotTopicsAndOpensOne() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			Changdu main = start();
			View first = main.findViewById(R.id.rl_item1);
			// The first row turns visible once the topics have loaded.
			for (int i = 0; i < 100 && first.getVisibility() != View.VISIBLE; i++) {
				idle(100);
			}
			// the readers' two comment threads, newest first, under their books' categories; no third row
			assertEquals("科幻", ((TextView) main.findViewById(R.id.tv_head_menu_title1)).getText().toString());
			assertEquals("期待更新", ((TextView) main.findViewById(R.id.tv_head_menu_content1)).getText().toString());
			assertEquals("游记", ((TextView) main.findViewById(R.id.tv_head_menu_title2)).getText().toString());
			// The server gives two topics, so the third row stays hidden.
			assertEquals(View.GONE, main.findViewById(R.id.rl_item3).getVisibility());
			first.performClick();
			Intent opened = null;
			for (int i = 0; i < 50 && opened == null; i++) {
				idle(100);
				opened = shadowOf(main).getNextStartedActivity();
			}
			// its link opens the book's page
			assertEquals(StyleActivity.class.getName(), opened.getComponent().getClassName());
			assertTrue(opened.getStringExtra("code_visit_url").endsWith("ActionID=1002&bookid=102"));
		} finally {
			StandInRun.stop(server);
		}
	}

	/** Back at the shelf with the server gone, the profile is built from the kept session: its VIP score stays the server's. */
	@Test
	public void offlineTheProfileKeepsTheVipScoreTheServerGave() throws Exception {
		StandInServer server = StandInRun.start();
		try {
			// Signs in directly, without the login screen.
			StandInRun.signIn();
			Context app = RuntimeEnvironment.getApplication();
			Intent download = new Intent(app, DownloadManagerService.class);
			// Binds the service by hand, as start does, because this test keeps the
			// ActivityController to pause and resume it later.
			shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
					Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
			ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class,
					app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
			Changdu main = controller.get();
			for (int i = 0; i < 100 && !main.userLoggedIn; i++) {
				idle(100);
			}
			// The server is stopped before the pause and resume, so the refresh on resume cannot
			// reach it; 30 rounds, 3 s, let that attempt settle.
			server.stop();
			controller.pause().resume();
			for (int i = 0; i < 30; i++) {
				idle(100);
			}
			main.findViewById(R.id.name).performClick();
			Intent profile = shadowOf(main).getNextStartedActivity();
			assertEquals(UserEditActivity.class.getName(), profile.getComponent().getClassName());
			// The extra falls back to -1 when absent, so 0 proves the kept session's VIP score was
			// passed.
			assertEquals(0, profile.getIntExtra("vipscore", -1));
		} finally {
			StandInRun.stop(server);
		}
	}
}

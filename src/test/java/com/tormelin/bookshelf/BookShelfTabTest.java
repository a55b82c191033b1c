/*
 * Starts the app from its launcher activity and checks the shelf tab. A book file put in the
 * storage root reaches the shelf, and a download's tile pauses and resumes it. openShelf gives the
 * card free space and binds the download service in-process before launching. It then polls
 * ActivityStack for the shelf child activity. openShelf, idle and downloadTile are public and
 * static, so the other shelf tests reuse them.
 */
package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.download.DownloadManagerService;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.ActivityStack;
import com.tormelin.home.Changdu;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.standin.StandInServer;
import com.tormelin.zone.ndaction.ActionDispatcher;
import com.network.download.engine.DownloadEngine;

import android.view.View;
import android.view.ViewGroup;
import java.util.List;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTabTest {

	/** Starts the app from its launcher, as ChangduStartTest does, and returns the shelf tab's child activity. */
	public static BookShelfActivity openShelf() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the card has room, as a device's has (Robolectric's StatFs answers 0 for an unknown path)
		new File(FileStorage.getRootPath()).mkdirs();
		// 1 << 20 = 1,048,576 blocks in all and 1 << 19 = 524,288 free and available, so half the
		// card counts as free.
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 1 << 20, 1 << 19, 1 << 19);
		Intent download = new Intent(app, DownloadManagerService.class);
		// Without this, binding to DownloadManagerService gets no binder; Robolectric instead
		// hands out the binder of a service built here.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		// A shelf left by an earlier test in the same process is remembered, so the loop below
		// skips it and waits for the new one.
		Object earlier = ActivityStack.getInstance().findActivity(new ActivityInstanceFilter());
		Changdu main = Robolectric.buildActivity(Changdu.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		BookShelfActivity shelf = null;
		// Up to 100 rounds of 200 ms looper time plus 50 ms sleep; null comes back if the shelf
		// never shows, and callers assert on that.
		for (int i = 0; i < 100 && (shelf == null); i++) {
			idle();
			// the program's own way to the shelf in the tab host (not an earlier test's shelf)
			shelf = (BookShelfActivity) ActivityStack.getInstance().findActivity(new ActivityInstanceFilter());
			if (shelf == earlier) shelf = null;
		}
		// Robolectric answers getParent() from its own field, which the tab host's launch leaves unset
		if (shelf != null) shadowOf(shelf).setParent(main);
		return shelf;
	}

	public static void idle() throws InterruptedException {
		// Runs 200 ms of main-looper tasks, then sleeps 50 ms of real time so background work can
		// post its results.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(50);
	}

	@Test
	public void theShelfTabPutsTheBooksInStorageOnTheShelf() throws Exception {
		// a book file in the storage root is found by the shelf's scan and put on the shelf
		File root = new File(FileStorage.getRootPath());
		root.mkdirs();
		File book = new File(root, "tale.txt");
		Files.write(book.toPath(), "Once upon a time".getBytes("UTF-8"));
		BookShelfActivity shelf = openShelf();
		assertNotNull(shelf);
		// The storage scan runs in the background, so the manager is polled for up to 40 rounds.
		for (int i = 0; i < 40 && !BookshelfManager.containsItem(book.getAbsolutePath()); i++) idle();
		assertTrue(BookshelfManager.containsItem(book.getAbsolutePath()));
		// the grid's pages are built from the shelf page layout
		assertTrue(shelf.pagerAdapter.getPageView(0) instanceof BookShelfTableLayout);
	}

	/** The grid tile of the download with this key (its tag carries the key). */
	public static View downloadTile(View v, String key) {
		if (v.getTag() instanceof ShelfItemTag && key.equals(((ShelfItemTag) v.getTag()).getName())) return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = downloadTile(((ViewGroup) v).getChildAt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * Reads the first download row's getSourceId as its state, or -1 when the store has no rows;
	 * the test expects 0 while running, 1 once paused and 2 once finished.
	 */
	private static int state() {
		List<DownloadData> list = BookDatabase.getDownloadStore().getDownloadList();
		return list == null || list.isEmpty() ? -1 : list.get(0).getSourceId();
	}

	@Test
	public void aDownloadsTileOnTheShelfPausesAndResumesIt() throws Exception {
		StandInServer server = new StandInServer(0);
		server.start();
		try {
			BookShelfActivity shelf = openShelf();
			// An 8-second delay keeps the download running long enough for the tile to be shown
			// and clicked.
			DownloadEngine.getInstance().setDelay(8000L);
			DownloadData data = new DownloadData();
			data.setUrl(server.baseUrl() + "/chapter?bookid=102");
			data.setDisplayName("Stars");
			data.setType(9);
			// The cover and alias both hold 102, and the tile is later found under the key 102.
			data.setCover("102");
			data.setAlias("102");
			ActionDispatcher.startDownload(shelf, data);
			for (int i = 0; i < 20 && state() != 0; i++) idle();
			// The shelf pages are rebuilt, so the running download gets its tile before it is
			// looked up.
			shelf.requestRefresh();
			idle();
			// the running download shows on the shelf; a click pauses it
			assertEquals(0, state());
			downloadTile(shelf.pagerAdapter.getPageView(0), "102").performClick();
			for (int i = 0; i < 20 && state() != 1; i++) idle();
			assertEquals(1, state());
			// a second click goes on with it, to the end, and the finished download leaves the shelf
			DownloadEngine.getInstance().setDelay(0L);
			idle();
			downloadTile(shelf.pagerAdapter.getPageView(0), "102").performClick();
			for (int i = 0; i < 40 && state() != 2; i++) idle();
			assertEquals(2, state());
			idle();
			assertNull(downloadTile(shelf.pagerAdapter.getPageView(0), "102"));
		} finally {
			// DownloadEngine is a single shared instance, so the delay is cleared even on failure;
			// otherwise later tests would run with 8-second downloads.
			DownloadEngine.getInstance().setDelay(0L);
			server.stop();
		}
	}
}

package com.tormelin.bookshelf;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.download.DownloadManagerService;
import com.tormelin.common.ActivityManager2;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.home.Changdu;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTabTest {

	/** Starts the app from its launcher, as ChangduStartTest does, and returns the shelf tab's child activity. */
	public static BookShelfActivity openShelf() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, DownloadManagerService.class);
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Changdu main = Robolectric.buildActivity(Changdu.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		BookShelfActivity shelf = null;
		for (int i = 0; i < 100 && (shelf == null); i++) {
			idle();
			// the program's own way to the shelf in the tab host
			shelf = (BookShelfActivity) ActivityManager2.getInstance().findActivity(new ActivityInstanceFilter());
		}
		// Robolectric answers getParent() from its own field, which the tab host's launch leaves unset
		if (shelf != null) shadowOf(shelf).setParent(main);
		return shelf;
	}

	public static void idle() throws InterruptedException {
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
		for (int i = 0; i < 40 && !BookshelfManager.containsItem(book.getAbsolutePath()); i++) idle();
		assertTrue(BookshelfManager.containsItem(book.getAbsolutePath()));
		// the grid's pages are built from the shelf page layout
		assertTrue(shelf.pagerAdapter.getPageView(0) instanceof BookShelfTableLayout);
	}
}

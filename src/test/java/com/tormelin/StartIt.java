package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.guide.ShelfGuideActivity;
import com.tormelin.common.guide.ShelfGuideActivityTest;
import com.tormelin.common.view.TabGroup;
import com.tormelin.home.Changdu;
import com.tormelin.host.StandInRun;
import com.tormelin.setting.SettingAllTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's start, as a device starts it from the launcher, with the stand-in server on loopback; it prints what
 * the main window shows. Not a test: it runs when named (mvn -q test -Dtest=StartIt).
 */
@RunWith(RobolectricTestRunner.class)
public class StartIt {

	@Test
	public void start() throws Exception {
		// The server is started before any screen is built, so the guide and splash below can
		// reach it.
		StandInRun.start();
		Context app = RuntimeEnvironment.getApplication();
		// the device's card has room, and the host binds the real download service
		new File(FileStorage.getRootPath()).mkdirs();
		// The card reports 1,048,576 (1 << 20) blocks in all, with 524,288 (1 << 19) free and
		// available.
		ShadowStatFs.registerStats(FileStorage.getRootPath(), 1 << 20, 1 << 19, 1 << 19);
		SettingAllTest.hostDownloadService(app);

		// the launcher opens the guide: on a first start its last page's button goes on to the main window
		ShelfGuideActivity guide = Robolectric.buildActivity(ShelfGuideActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		// A guide that finishes during setup is not touched. Either way, the guide's next started
		// intent becomes the main window.
		if (!guide.isFinishing()) {
			changdu.android.support.v4.view.ViewPager pages = (changdu.android.support.v4.view.ViewPager) guide.findViewById(R.id.guid_view_flow);
			// smoothScroll is false so the last page is current at once, with no animation still
			// to run.
			pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
			BookShelfTabTest.idle();
			Button startReading = ShelfGuideActivityTest.button(pages);
			System.out.println("Guide: " + startReading.getText());
			startReading.performClick();
		}
		Changdu main = Robolectric.buildActivity(Changdu.class, shadowOf(guide).getNextStartedActivity()).setup().get();

		// the splash's work runs in the background, then the tabs come, and the shelf fills
		TabGroup tabs = (TabGroup) main.findViewById(R.id.tab_group);
		// Waits up to 300 idle rounds and stops as soon as one tab exists.
		for (int i = 0; i < 300 && tabs.getTabCount() == 0; i++) BookShelfTabTest.idle();
		for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("Tab: " + ((TextView) tabs.getTabView(i)).getText());
		// Forty more rounds give the shelf time to fill. Nothing is asserted, so a slow shelf only
		// prints fewer books.
		for (int i = 0; i < 40; i++) BookShelfTabTest.idle();
		for (BookshelfManager.BookshelfItem book : BookshelfManager.getItemsInFolder(BookShelfActivity.EMPTY_PATH_PREFIX, true)) {
			System.out.println("Shelf: " + book.name);
		}
	}
}

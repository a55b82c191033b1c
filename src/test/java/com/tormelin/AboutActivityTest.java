package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.fenlevel.pandreader.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfTabTest;
import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadPanel;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test points the update check at its own local server.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port.
		server = new StandInServer(0);
		server.start();
		// upgradeCheckUrl is static, so each test sets it again for its own server.
		AppConfig.upgradeCheckUrl = server.baseUrl() + "/UpdaterService/SoftUpdater/request.ashx?domain=checksoftupdate";
	}

	@After
	public void stopServer() {
		server.stop();
		// a download kept in this test's database stays out of the next test's
		BookDatabase.closeAll();
	}

	/**
	 * Moves the main looper on 100 ms, then sleeps so background threads can post.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static AboutActivity checkUpdate() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		about.findViewById(R.id.check_update_button).performClick();
		return about;
	}

	/** The server holds 1.1: the installed 1.0 is offered the update, an installed 1.1 is told it is current. */
	@Test
	public void checkUpdateOffersANewerVersionAndTellsTheSameOneItIsCurrent() throws Exception {
		// the host's part: the device's storage is mounted
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutActivity about = checkUpdate();
		assertEquals("1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
		Dialog offer = offer();
		// The dialog shows the release note that the server sent for 1.1.
		assertEquals("1.1：书架更快，阅读更稳。", ((TextView) offer.findViewById(R.id.detail)).getText().toString());
		// taking it opens the download of the offered file
		((AlertDialog) offer).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(about).getNextStartedActivity();
		assertEquals(DownloadPanel.class.getName(), download.getComponent().getClassName());
		assertTrue(((DownloadData) download.getParcelableExtra("download_data")).getUrl().endsWith("_1.1.apk"));

		Context app = RuntimeEnvironment.getApplication();
		// Changing the installed versionName makes the second check see 1.1 as already installed.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		// Cleared so a toast from the first check cannot satisfy the wait below.
		ShadowToast.reset();
		checkUpdate();
		// The expected text has the app's version string filled in.
		String current = app.getString(R.string.softUpdate_label_alreadyLast, app.getString(R.string.version));
		for (int i = 0; i < 100 && !current.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(current, ShadowToast.getTextOfLatestToast());
	}

	/** The update dialog the check shows, once the server's answer is in. */
	private static Dialog offer() throws InterruptedException {
		// Picks the showing dialog that has a detail view, and returns null if none appears within
		// 100 rounds.
		Dialog offer = null;
		for (int i = 0; i < 100 && offer == null; i++) {
			idle();
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.findViewById(R.id.detail) != null) offer = d;
			}
		}
		return offer;
	}

	/** The update taken and let run (the download panel's OK) starts the installer, and leaves no tile on the shelf. */
	@Test
	public void aDownloadedUpdateStartsTheInstallerAndLeavesTheShelf() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BookShelfActivity shelf = BookShelfTabTest.openShelf();
		AboutActivity about = checkUpdate();
		((AlertDialog) offer()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// the panel hands the download to the service (the shelf's), its OK leaves it running there
		DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, shadowOf(about).getNextStartedActivity()).setup().get();
		panel.findViewById(R.id.download_button).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent install = null;
		for (int i = 0; i < 100 && install == null; i++) {
			idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			// The installer is recognised by the APK MIME type; any other started screen is
			// skipped.
			if (started != null && "application/vnd.android.package-archive".equals(started.getType())) install = started;
		}
		assertTrue(new File(install.getData().getPath()).getName().endsWith("_1.1.apk"));
		// back on the shelf (its refresh on resuming), the finished download shows no tile; its record stays for the file
		shelf.requestRefresh();
		idle();
		// The update is the only download, so it is the first record.
		DownloadData update = BookDatabase.getDownloadStore().getDownloadList().get(0);
		assertNull(BookShelfTabTest.downloadTile(shelf.getWindow().getDecorView(), update.getCover()));
	}

	/** With no answer from the server the check says it failed, and offers nothing. */
	@Test
	public void checkUpdateWithoutAnAnswerSaysItFailed() throws Exception {
		// Stopped before the check, so the request gets no answer.
		server.stop();
		Context app = RuntimeEnvironment.getApplication();
		checkUpdate();
		String failed = app.getString(R.string.softUpdate_label_UpdateFail);
		for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
			idle();
		}
		assertEquals(failed, ShadowToast.getTextOfLatestToast());
	}
}

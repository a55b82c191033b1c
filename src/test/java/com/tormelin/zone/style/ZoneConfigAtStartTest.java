package com.tormelin.zone.style;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.download.DownloadManagerService;
import com.tormelin.home.Changdu;
import com.tormelin.host.StandInRun;
import com.tormelin.standin.StandInServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoneConfigAtStartTest {
	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInRun.start();
	}

	@After
	public void stopServer() {
		server.stop();
		// the start's default books went into the reading history that the app keeps open across tests
		com.tormelin.database.BookDatabase.getInstance().clearHistory();
	}

	@Test
	public void theStartLoadsTheZoneConfigFromTheServer() throws Exception {
		// The file and the in-memory copy are both cleared, so the start has to fetch from the
		// server. A copy left by an earlier test would otherwise meet the wait at once.
		new java.io.File(ZoneConfigManager.getZoneConfigFilePath()).delete();
		ZoneConfigManager.setZoneResponse(null);
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Intent download = new Intent(app, DownloadManagerService.class);
		// A bindService call for this intent now gets the binder of a service built here. Without
		// it the start would bind nothing.
		shadowOf((Application) app).setComponentNameAndServiceForBindServiceForIntent(download, download.getComponent(),
				Robolectric.buildService(DownloadManagerService.class, download).create().get().onBind(download));
		Robolectric.buildActivity(Changdu.class, launch).setup();
		// The wait is at most 200 rounds of 200 ms looper time plus 50 ms real time.
		for (int i = 0; i < 200 && ZoneConfigManager.getSignedSearchUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		// the search address of the stand-in's 10011 answer
		String searchUrl = ZoneConfigManager.getSignedSearchUrl();
		// String.valueOf makes a null address show as "null" in the failure message.
		assertTrue(String.valueOf(searchUrl), searchUrl != null && searchUrl.startsWith(server.baseUrl()) && searchUrl.contains("search=1"));
	}
}

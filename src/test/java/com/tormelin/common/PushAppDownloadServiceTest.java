package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.standin.StandInServer;

import java.io.File;
import java.time.Duration;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushAppDownloadServiceTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = new StandInServer(0);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** An installsoft link, as a page or an ad hands it to the service: the app is downloaded, then offered for install. */
	@Test
	public void aPushedAppIsDownloadedAndOfferedForInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String link = "ndaction:installsoft(BookHelper," + server.baseUrl() + "/app/com.example.bookhelper_2.0.apk)";
		Intent intent = new Intent(app, PushAppDownloadService.class);
		// The link's hash code serves as the id.
		intent.putExtra(PushAppDownloadService.KEY_ID, link.hashCode());
		intent.putExtra(PushAppDownloadService.KEY_URL, link);
		intent.putExtra(PushAppDownloadService.KEY_PACKAGE, "com.example.bookhelper");
		Robolectric.buildService(PushAppDownloadService.class, intent).create().startCommand(0, 1);

		Intent install = null;
		// The download runs off the main thread. Each round advances the main looper by 100 ms and
		// sleeps 50 ms of real time so the work can progress. The test gives up after 100 rounds.
		for (int i = 0; i < 100 && install == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
			install = shadowOf(app).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.getName().endsWith(".apk"));
		// The downloaded file must be a zip containing AndroidManifest.xml.
		try (ZipFile zip = new ZipFile(apk)) {
			assertNotNull(zip.getEntry("AndroidManifest.xml"));
		}
	}
}

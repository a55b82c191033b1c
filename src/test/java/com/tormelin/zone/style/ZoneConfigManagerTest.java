package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.AppConfig;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The zone config is fetched from the server when no copy is at hand, kept in a file, and read
 * from that file while the server is away.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneConfigManagerTest {

	private static void waitForConfig() throws InterruptedException {
		for (int i = 0; i < 100 && ZoneConfigManager.getZoneResponse() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
	}

	@Test
	public void theZoneConfigIsFetchedCachedAndReadBackFromItsFile() throws Exception {
		StandInServer server = new StandInServer(0);
		server.start();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
		new File(ZoneConfigManager.getZoneConfigFilePath()).delete();
		ZoneConfigManager.setZoneResponse(null);

		ZoneConfigManager.loadZoneConfig(new NetRequestHandler(), false, null);
		waitForConfig();
		assertNotNull(ZoneConfigManager.getZoneResponse());
		assertEquals("书城", ZoneConfigManager.getZoneResponse().clientFrame.get(0).frameTabList.get(0).title);
		assertTrue(new File(ZoneConfigManager.getZoneConfigFilePath()).length() > 0);

		server.stop();
		ZoneConfigManager.setZoneResponse(null);
		ZoneConfigManager.loadZoneConfig(new NetRequestHandler(), false, null);
		waitForConfig();
		assertNotNull(ZoneConfigManager.getZoneResponse());
		assertEquals("书城", ZoneConfigManager.getZoneResponse().clientFrame.get(0).frameTabList.get(0).title);
	}
}

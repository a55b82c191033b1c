package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelin.AppConfig;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.standin.StandInServer;

import java.io.File;
import java.lang.reflect.Field;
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

	private static ProtocolData.Response_10011 load() throws InterruptedException {
		// A one-element array lets the anonymous callback hand back its result.
		final ProtocolData.Response_10011[] loaded = new ProtocolData.Response_10011[1];
		ZoneConfigManager.loadZoneConfig(new NetRequestHandler(), false, new LoadCallback<ProtocolData.Response_10011>() {
			@Override
			public void onPulled(int actionId, ProtocolData.Response_10011 data, NetRequestHandler.RequestOptions options) {
				loaded[0] = data;
			}

			// On an error nothing is set, so load returns null after the full wait and
			// assertNotNull reports it.
			@Override
			public void onError(int actionId, int error, NetRequestHandler.RequestOptions options) {
			}
		});
		// This waits at most 200 rounds of 200 ms looper time plus 100 ms real time.
		for (int i = 0; i < 200 && loaded[0] == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
		return loaded[0];
	}

	@Test
	public void theZoneConfigIsFetchedCachedAndReadBackFromItsFile() throws Exception {
		StandInServer server = new StandInServer(0);
		server.start();
		AppConfig.apiServerUrl = server.baseUrl() + "/api.ashx";
		// NetWriter takes its address from AppConfig once, when an earlier test of the run loads it
		Field address = NetWriter.class.getDeclaredField("default_strUrl");
		address.setAccessible(true);
		address.set(null, AppConfig.apiServerUrl);
		// With no file, the first load can only come from the server.
		new File(ZoneConfigManager.getZoneConfigFilePath()).delete();

		ProtocolData.Response_10011 fetched = load();
		assertNotNull(fetched);
		assertEquals("书城", fetched.clientFrame.get(0).frameTabList.get(0).title);
		assertTrue(new File(ZoneConfigManager.getZoneConfigFilePath()).length() > 0);

		// With the server stopped, this load can only be answered from the file the first load
		// wrote.
		server.stop();
		ProtocolData.Response_10011 cached = load();
		assertNotNull(cached);
		assertEquals("书城", cached.clientFrame.get(0).frameTabList.get(0).title);
	}
}

package com.tormelin.setting.settingservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ModeSetServiceTest {

	/** A bound client is pinged about every minute until the service is stopped. */
	@Test
	public void pingsTheRegisteredClientUntilStopped() throws Exception {
		ModeSetService service = Robolectric.buildService(ModeSetService.class).create().get();
		// asInterface over the service's own binder, as a bound client sees it.
		ModeService binder = ModeService.ModeServiceStub.asInterface(service.onBind(new Intent()));
		final int[] pings = new int[1];
		binder.registerClient(new ModeClient.ModeClientStub() {
			@Override
			public void ping() {
				pings[0]++;
			}
		});

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The first ping comes within half a second of registering.
		assertEquals(1, pings[0]);
		// Another 60 seconds bring exactly one more ping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals(2, pings[0]);

		binder.stop();
		// Five minutes after stop must add no ping.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(2, pings[0]);
	}
}

package com.tormelin.setting.settingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryModeTest {

	/**
	 * The reader hears the battery: low, it dims to the power mode's brightness and binds ModeSetService, which pings
	 * it; charged again, the low power mode ends.
	 */
	@Test
	public void aReaderOnLowBatteryBindsThePowerService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, ModeSetService.class);
		ModeSetService service = Robolectric.buildService(ModeSetService.class, bind).create().get();
		// Binding the service's intent returns this instance's binder, so service.client can be
		// checked below.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
		// Sticky, so the reader sees level 10 as soon as it registers, before it opens.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10));
		File book = new File(app.getFilesDir(), "battery.txt");
		Files.write(book.toPath(), "A book read on a low battery.\n".getBytes("GBK"));

		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class,
				new Intent(app, TextViewerActivity.class).putExtra("absolutePath", book.getPath())).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(SavePower.LOW_BATTERY, ReadSettings.getInstance().getBatteryState());
		// Pausing and resuming again is what makes the dimming and binding visible to the checks
		// below.
		reader.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Window brightness runs from 0 to 1: 60 or 120 out of 255, by the power mode index.
		assertEquals(SavePower.getInstance().getModeIndex() == 1 ? 60 / 255f : 120 / 255f,
				reader.get().getWindow().getAttributes().screenBrightness, 0.01f);
		assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);
		assertNotNull(service.client);

		// Level 80 must end the low battery state.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertNotEquals(SavePower.LOW_BATTERY, ReadSettings.getInstance().getBatteryState());
	}
}

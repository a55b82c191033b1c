package com.tormelin.setting.settingservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.ReaderActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LowBatteryModeTest {

	/** With a low battery a reader screen dims to the power mode's brightness and binds ModeSetService, which pings it. */
	@Test
	public void aReaderOnLowBatteryBindsThePowerService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, ModeSetService.class);
		ModeSetService service = Robolectric.buildService(ModeSetService.class, bind).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(bind));
		SavePower.getInstance().enterLowPowerMode();

		ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(ReadSettings.getInstance().getBatteryState(), SavePower.LOW_BATTERY);
		assertEquals(SavePower.getInstance().getModeIndex() == 1 ? 60 / 255f : 120 / 255f,
				reader.getWindow().getAttributes().screenBrightness, 0.01f);
		assertTrue(shadowOf(app).getBoundServiceConnections().size() > 0);
		assertNotNull(service.client);
	}
}

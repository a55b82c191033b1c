package com.tormelin.setting.power;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

import com.tormelin.setting.ReadSettings;

/**
 * The reader's screen: whether it stays on, and its brightness against the system's.
 */
public class ScreenPowerUtils {

	/** The system's screen brightness, 0 to 255. */
	public static int getBrightness(Activity activity) {
		// 125 when the setting cannot be read.
		return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
	}

	/** Gives the window the system brightness that getBrightness read before. */
	public static void restoreBrightness(Activity activity, int brightness) {
		// Goes through SavePower.applyBrightness, so a negative value hands the window back to the
		// system.
		SavePower.applyBrightness(activity, brightness);
	}

	/** The keep-screen-on option chosen in the settings. */
	public static int getScreenSetting() {
		return PowerSetting.getKeepScreenOn();
	}

	/**
	 * Keeps the screen on or not as the option says, and gives the window the reading brightness,
	 * or the system's when the reader follows the system; on a low battery the window keeps the
	 * power mode's brightness that BaseActivity gave it.
	 */
	public static void applyScreenSetting(Activity activity, int keepScreenOn, int systemBrightness) {
		// Set before the low-battery return, so the keep-screen-on option applies in every battery
		// state.
		setKeepScreenOn(activity, keepScreenOn != 0);
		ReadSettings settings = ReadSettings.getInstance();
		// On a low battery the window keeps the power mode's brightness.
		if (settings.getBatteryState() == SavePower.LOW_BATTERY) {
			return;
		}
		// With auto brightness the window gets the passed system value as a fixed brightness, not
		// the system override.
		SavePower.applyBrightness(activity, settings.isAutoBrightness() ? systemBrightness : settings.getBrightness());
	}

	/**
	 * Package-private so ReaderPowerHelper can set the flag too.
	 */
	static void setKeepScreenOn(Activity activity, boolean on) {
		if (on) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}

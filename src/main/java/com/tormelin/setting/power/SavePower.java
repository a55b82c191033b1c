package com.tormelin.setting.power;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

import com.tormelin.ApplicationInit;
import com.tormelin.setting.ModeSet;
import com.tormelin.setting.ReadSettings;

/**
 * Power saving: each power mode keeps its own screen brightness (mode 2 uses the default one),
 * and the system's own screen settings are kept to be given back when the app is left.
 */
public class SavePower {
	/** ReadSettings.getBatteryState while the battery is low. */
	public static final int LOW_BATTERY = 1;
	/** ReadSettings.getPowerMode when power saving is on. */
	public static final int POWER_MODE_SAVE = 1;
	/** The message that asks an activity to apply the power mode again. */
	public static final int MSG_REFRESH = 0;

	private static final String PREFS = "save_power";

	/**
	 * Made on the first getInstance call.
	 */
	private static SavePower instance;
	/**
	 * Null until getSystemSet first reads the system settings, or setSystemSet hands back a kept
	 * copy.
	 */
	private static ModeSet systemSet;

	/**
	 * Modes 1 and 3 have their own brightness; every other index uses defaultBrightness.
	 */
	private int modeIndex;
	private int defaultBrightness;
	private int modeOneBrightness;
	private int modeThreeBrightness;

	private SavePower() {
		refresh();
	}

	public static synchronized SavePower getInstance() {
		if (instance == null) {
			instance = new SavePower();
		}
		return instance;
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Reads the power modes again from storage. */
	public void refresh() {
		SharedPreferences prefs = prefs();
		modeIndex = prefs.getInt("modeIndex", 0);
		// Brightness values on the 0 to 255 scale: 120, 60 and 30 until changed.
		defaultBrightness = prefs.getInt("defaultBrightness", 120);
		modeOneBrightness = prefs.getInt("modeOneBrightness", 60);
		modeThreeBrightness = prefs.getInt("modeThreeBrightness", 30);
	}

	/**
	 * The setters only change memory; nothing is stored until this writes all four values at once.
	 */
	public void save() {
		prefs().edit().putInt("modeIndex", modeIndex).putInt("defaultBrightness", defaultBrightness)
				.putInt("modeOneBrightness", modeOneBrightness).putInt("modeThreeBrightness", modeThreeBrightness)
				.commit();
	}

	public int getModeIndex() {
		return modeIndex;
	}

	public int getDefaultBrightness() {
		return defaultBrightness;
	}

	public void setDefaultBrightness(int brightness) {
		defaultBrightness = brightness;
	}

	public int getModeOneBrightness() {
		return modeOneBrightness;
	}

	public void setModeOneBrightness(int brightness) {
		modeOneBrightness = brightness;
	}

	public int getModeThreeBrightness() {
		return modeThreeBrightness;
	}

	public void setModeThreeBrightness(int brightness) {
		modeThreeBrightness = brightness;
	}

	/**
	 * Mode 2, 0 and any unknown index all get defaultBrightness.
	 */
	private int brightnessOf(int mode) {
		switch (mode) {
		case 1:
			return modeOneBrightness;
		case 3:
			return modeThreeBrightness;
		default:
			return defaultBrightness;
		}
	}

	/** Gives the activity's window the brightness of this power mode. */
	public void applyMode(Activity activity, int mode) {
		applyBrightness(activity, brightnessOf(mode));
	}

	/** Gives the activity's window the brightness of the current power mode. */
	public void applyTo(Activity activity) {
		applyMode(activity, modeIndex);
	}

	/**
	 * restoreSystem gives the window the system's brightness back; applyMode then puts the
	 * current power mode on it again.
	 */
	public void applyModeFlags(Activity activity, boolean restoreSystem, boolean applyMode) {
		// The system brightness goes on first, so when both flags are set the power mode's
		// brightness is the one that stays.
		if (restoreSystem) {
			applyBrightness(activity, -1);
		}
		if (applyMode) {
			applyTo(activity);
		}
	}

	public void enterLowPowerMode() {
		// Level 1 is LOW_BATTERY; exitLowPowerMode puts the state back to 0.
		ReadSettings.getInstance().setBatteryState(LOW_BATTERY);
	}

	public void exitLowPowerMode() {
		ReadSettings.getInstance().setBatteryState(0);
	}

	/** The brightness of the current power mode on the activity's window. */
	public static void applyBrightness(Activity activity) {
		SavePower savePower = getInstance();
		// Same as applyTo, for callers without the instance at hand.
		applyBrightness(activity, savePower.brightnessOf(savePower.modeIndex));
	}

	/** Brightness 0 to 255 on the activity's window; a negative value follows the system. */
	public static void applyBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// 120 becomes 120/255, about 0.47; 0 is raised to 1, about 0.004, so the window brightness
		// is never 0.
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(brightness, 1) / 255f;
		activity.getWindow().setAttributes(lp);
	}

	/** The system's brightness mode, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL or _AUTOMATIC. */
	public static int getBrightnessMode(Context context) {
		// MANUAL when the setting cannot be read.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/** The system's screen settings as they were when the app came up; read once. */
	public static synchronized ModeSet getSystemSet() {
		if (systemSet == null) {
			Context context = ApplicationInit.appContext;
			systemSet = new ModeSet();
			systemSet.setScreenMode(getBrightnessMode(context));
			// 125 when the system brightness cannot be read.
			systemSet.setScreenLight(Settings.System.getInt(context.getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS, 125));
		}
		return systemSet;
	}

	/** Takes back the system settings kept before the activity was recreated. */
	public static synchronized void setSystemSet(ModeSet set) {
		// A null, as from a missing saved state, keeps what is already held.
		if (set != null) {
			systemSet = set;
		}
	}
}

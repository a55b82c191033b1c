package com.tormelin.listen;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.LibInitializer;
import com.tormelin.download.DownloadData;
import com.fenlevel.pandreader.R;

/**
 * Saved app settings: the day the reading history was last synced with the server
 * (yyyy-MM-dd), which the start-up sync is done at most once a day by, and the read-aloud
 * settings (mode, engine, volume, speed, voices) with the files of the engine installers.
 */
public final class AppPaths {

	/**
	 * Holds only the last sync day. The read-aloud values live apart in TTS_PREFS, so reset never
	 * clears the sync day.
	 */
	private static final String PREFS = "setting";
	private static final String KEY_LAST_SYNC = "last_sync_date";
	private static final String TTS_PREFS = "tts_setting";

	/** the engine installer of the iFlytek speech service, kept under the third-software folder */
	private static final String IFLYTEK_APK = "ViaFly.apk";
	/**
	 * The default of both the online and the local voice.
	 */
	private static final String DEFAULT_VOICE = "xiaoyan";

	private AppPaths() {
	}

	/** @return the day of the last sync, or null */
	public static String getLastSyncDate() {
		Context context = LibInitializer.getContext();
		// Null when the library has no context yet, as well as when no day was saved.
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_LAST_SYNC, null);
	}

	public static void saveLastSyncDate(String date) {
		Context context = LibInitializer.getContext();
		if (context != null) {
			// commit writes at once. Without a library context the day is dropped, not kept for
			// later.
			context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_LAST_SYNC, date).commit();
		}
	}

	/** the context given to init, for when the library has none yet */
	private static Context appContext;

	/**
	 * The library's context wins, and the one from init is only the fallback. The sync day methods
	 * read LibInitializer alone and do not use this fallback.
	 */
	private static Context context() {
		Context context = LibInitializer.getContext();
		return context != null ? context : appContext;
	}

	private static SharedPreferences ttsPrefs() {
		Context context = context();
		// Null without any context: the getters then return their defaults and the setters do
		// nothing.
		return context == null ? null : context.getSharedPreferences(TTS_PREFS, Context.MODE_PRIVATE);
	}

	private static int getInt(String key, int def) {
		SharedPreferences prefs = ttsPrefs();
		return prefs == null ? def : prefs.getInt(key, def);
	}

	private static void putInt(String key, int value) {
		SharedPreferences prefs = ttsPrefs();
		if (prefs != null) {
			prefs.edit().putInt(key, value).commit();
		}
	}

	private static boolean getBoolean(String key) {
		SharedPreferences prefs = ttsPrefs();
		return prefs != null && prefs.getBoolean(key, false);
	}

	private static void putBoolean(String key, boolean value) {
		SharedPreferences prefs = ttsPrefs();
		if (prefs != null) {
			prefs.edit().putBoolean(key, value).commit();
		}
	}

	private static String getString(String key, String def) {
		SharedPreferences prefs = ttsPrefs();
		return prefs == null ? def : prefs.getString(key, def);
	}

	private static void putString(String key, String value) {
		SharedPreferences prefs = ttsPrefs();
		if (prefs != null) {
			prefs.edit().putString(key, value).commit();
		}
	}

	/** Keeps the context the read-aloud settings are read through. */
	public static void init(Context context) {
		if (context != null) {
			// The application context is kept, so the static field does not hold an activity.
			appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
	}

	/** Back to the default read-aloud settings, with the given engine. */
	public static void reset(int engine) {
		SharedPreferences prefs = ttsPrefs();
		if (prefs != null) {
			// clear is applied before the put in the same commit. The engine is kept, while every
			// other read-aloud value, the voices and the shown flags included, goes back to its
			// default.
			prefs.edit().clear().putInt("tts_engine", engine).commit();
		}
	}

	/** 1 the text-to-speech engine, 2 the recorded voice (ListenController.REAL_VOICE_MODE) */
	public static int getMode() {
		return getInt("tts_mode", 1);
	}

	public static void setMode(int mode) {
		putInt("tts_mode", mode);
	}

	/** 0 the Snda engine, 1 the iFlytek engine */
	public static int getTtsEngine() {
		return getInt("tts_engine", 1);
	}

	public static void setTtsEngine(int engine) {
		putInt("tts_engine", engine);
	}

	/** the iFlytek synthesis kept after an online failure: 1 local */
	public static void setEngineMode(int mode) {
		putInt("engine_mode", mode);
	}

	public static int getVolume() {
		return getInt("tts_volume", 5);
	}

	public static void setVolume(int volume) {
		putInt("tts_volume", volume);
	}

	public static int getSpeed() {
		return getInt("tts_speed", 50);
	}

	public static void setSpeed(int speed) {
		putInt("tts_speed", speed);
	}

	/** the voice of the online synthesis */
	public static String getCloudVoice() {
		return getString("voice_name", DEFAULT_VOICE);
	}

	public static void saveVoiceName(String name) {
		putString("voice_name", name);
	}

	/** the voice of the local synthesis */
	public static String getLocalVoice() {
		return getString("second_voice_name", DEFAULT_VOICE);
	}

	public static void saveSecondVoiceName(String name) {
		putString("second_voice_name", name);
	}

	/** the reading progress (percent) the read-aloud bar was last moved to */
	public static void savePercent(int percent) {
		putInt("tts_percent", percent);
	}

	public static boolean isSndaInitialized() {
		return getBoolean("snda_initialized");
	}

	public static void setSndaInitialized(boolean initialized) {
		putBoolean("snda_initialized", initialized);
	}

	public static boolean isRealVoiceNoteShown() {
		return getBoolean("real_voice_note");
	}

	public static void setRealVoiceNoteShown() {
		putBoolean("real_voice_note", true);
	}

	public static boolean isTipShown() {
		return getBoolean("tts_tip");
	}

	public static void setTipShown() {
		putBoolean("tts_tip", true);
	}

	/** where the Snda engine's installer is downloaded (DownloadData type 15) */
	public static String getSndaApkPath() {
		Context context = context();
		// Needs a context from the library or from init; there is no default path to fall back to.
		return DownloadData.buildFilePath(context.getString(R.string.sndtt_ttzx), DownloadData.TYPE_THIRD_SOFTWARE);
	}

	/** where the iFlytek engine's installer is moved once downloaded (DownloadData type 17) */
	public static String getThirdSoftwarePath() {
		Context context = context();
		// Needs a context from the library or from init, as above.
		String dir = FileUtil.FileStorage.resolvePath("/" + context.getString(R.string.label_third_software) + "/");
		// Exactly one slash goes before the file name, whether or not the resolved folder ends
		// with one. For example, "dir" and "dir/" both give "dir/ViaFly.apk".
		return dir + (dir.endsWith("/") ? "" : "/") + IFLYTEK_APK;
	}
}

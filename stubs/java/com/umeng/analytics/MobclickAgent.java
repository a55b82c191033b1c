// Stand-in for Umeng's analytics agent (com.umeng.analytics.MobclickAgent), an outside service
// that is not rebuilt: it records nothing and holds no online parameters, so getConfigParams
// answers "" and the callers keep their own settings.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
	}

	public static void onKillProcess(Context context) {
	}
}

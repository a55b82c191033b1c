package com.tormelin;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Hands EventTracker's calls on to the Umeng agent.
 */
public class AnalyticsManager {

	public static String umengAppKey = "";

	/**
	 * The one instance, made when the class loads; getInstance never returns another.
	 */
	private static final AnalyticsManager instance = new AnalyticsManager();

	public static AnalyticsManager getInstance() {
		return instance;
	}

	/**
	 * Fetches the online parameters that are later read back; call it once the app starts.
	 */
	public void initAnalytics(Context context) {
		MobclickAgent.updateOnlineConfig(context);
	}

	public void killProcessStats(Context context) {
		// Lets the agent keep its stats before the process is killed; call it just before the
		// kill.
		MobclickAgent.onKillProcess(context);
	}

	public void onPausePage(Context context) {
		// Pairs with onResumePage for the same context, so the agent can time how long the page
		// was shown.
		MobclickAgent.onPause(context);
	}

	public void onResumePage(Context context) {
		MobclickAgent.onResume(context);
	}

	public void trackEvent(Context context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	public void trackEventWithLabel(Context context, String eventId, String label) {
		MobclickAgent.onEvent(context, eventId, label);
	}

	public void trackEventWithParams(Context context, String eventId, Map<String, String> parameters) {
		MobclickAgent.onEvent(context, eventId, parameters);
	}
}

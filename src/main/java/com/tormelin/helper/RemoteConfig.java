package com.tormelin.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.changdulib.util.LibInitializer;

/**
 * Overrides for testing the update check and the push schedule, kept in the "remote_config"
 * preferences; with none set, the app's own version and intervals apply.
 */
public final class RemoteConfig {

	private static RemoteConfig instance;

	private RemoteConfig() {
	}

	/**
	 * Created on first use under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized RemoteConfig getInstance() {
		if (instance == null) {
			instance = new RemoteConfig();
		}
		return instance;
	}

	/**
	 * Null before LibInitializer has a context. Every getter then answers as if nothing were set:
	 * false, 0 or null.
	 */
	private SharedPreferences prefs() {
		Context context = LibInitializer.getContext();
		// Looked up on each call, so a value written to these preferences applies on the next
		// getter call.
		return context == null ? null : context.getSharedPreferences("remote_config", Context.MODE_PRIVATE);
	}

	/** @return whether the update check uses the version and interval set here */
	public boolean isOverrideEnabled() {
		SharedPreferences p = prefs();
		return p != null && p.getBoolean("override_enabled", false);
	}

	/** @return the version the update check reports */
	public String getCustomVersion() {
		SharedPreferences p = prefs();
		return p == null ? null : p.getString("custom_version", null);
	}

	/** @return the update check's interval in ms */
	public long getOverrideInterval() {
		SharedPreferences p = prefs();
		// 0 both when unset and when there is no context yet.
		return p == null ? 0 : p.getLong("override_interval", 0);
	}

	/** @return whether the push schedulers use the interval set here */
	public boolean isCustomIntervalEnabled() {
		SharedPreferences p = prefs();
		return p != null && p.getBoolean("custom_interval_enabled", false);
	}

	/** @return the push interval in ms */
	public long getCustomInterval() {
		SharedPreferences p = prefs();
		// 0 both when unset and when there is no context yet.
		return p == null ? 0 : p.getLong("custom_interval", 0);
	}
}

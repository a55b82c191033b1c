package com.ralmetix.entry;

import android.app.Activity;

/**
 * Stand-in for the pay SDK's charge screens (billing, not rebuilt here): it charges nothing and
 * answers unpaid. Only a test's own call may set paid.
 */
public final class PayEntry {
	public static boolean paid = false;
	public static int launches;

	public static boolean launch(Activity activity) {
		launches++;
		return paid;
	}
}

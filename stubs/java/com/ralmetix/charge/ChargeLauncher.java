package com.ralmetix.charge;

import android.app.Activity;

import com.ralmetix.entry.PayEntry;

/**
 * Stand-in for the pay SDK's recharge screen (billing, not rebuilt here): the same unpaid answer
 * as PayEntry.
 */
public final class ChargeLauncher {
	public static boolean start(Activity activity) {
		return PayEntry.launch(activity);
	}
}

package com.ralmetix.entry;

import android.app.Activity;
import android.content.Intent;

import com.ralmetix.app.iCDPayChooseMoneyUPPayActivity;

/**
 * Stand-in for the pay SDK's entry (billing, not rebuilt here): it opens the charge screen's
 * stand-in, which charges nothing, and answers unpaid. Only a test's own call may set paid.
 */
public final class PayEntry {
	public static boolean paid = false;
	public static int launches;

	public static boolean launch(Activity activity) {
		launches++;
		activity.startActivity(new Intent(activity, iCDPayChooseMoneyUPPayActivity.class));
		return paid;
	}
}

package com.tormelin.changdulib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * The network in use: {@link #TYPE_NONE}, {@link #TYPE_MOBILE} or {@link #TYPE_WIFI}.
 */
public final class NetworkUtils {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_MOBILE = 1;
	public static final int TYPE_WIFI = 2;

	private NetworkUtils() {
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service, or no active network, counts as none.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network still connecting is none too.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		// Any connected type other than Wi-Fi is reported as mobile.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}

	/** Turns on the network of the type; only Wi-Fi can be turned on by an app. */
	@SuppressWarnings("deprecation")
	public static void enableNetwork(Context context, int type) {
		// Any other type is ignored.
		if (type == TYPE_WIFI) {
			// Uses the application context, so the manager does not hold an activity.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				wm.setWifiEnabled(true);
			}
		}
	}
}

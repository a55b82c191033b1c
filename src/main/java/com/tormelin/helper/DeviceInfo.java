package com.tormelin.helper;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.tormelin.changdulib.util.LibInitializer;

/**
 * The phone's identifiers: IMEI and IMSI, empty where the device has none or does not give them.
 */
public final class DeviceInfo {

	private DeviceInfo() {
	}

	private static TelephonyManager telephony() {
		Context context = LibInitializer.getContext();
		// Null until LibInitializer has a context. Both getters then return "".
		return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** @return the IMEI, or "" */
	@SuppressWarnings("deprecation")
	public static String getImei() {
		try {
			TelephonyManager tm = telephony();
			String id = tm == null ? null : tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** @return the IMSI of the SIM, or "" */
	public static String getSubscriberId() {
		try {
			TelephonyManager tm = telephony();
			String id = tm == null ? null : tm.getSubscriberId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}
}

/*
 * Parcelable holder of screen light, screen mode and wifi, GPS and network location flags.
 * writeToParcel packs all five into one Bundle under fixed string keys, and the Parcel constructor
 * reads the same keys back, so both sides must use identical names. A new instance starts with
 * screen light 0, wifi on and both location flags off.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class ModeSet implements Parcelable {
	public static final Parcelable.Creator<ModeSet> CREATOR = new ModeSetCreator();

	int screenLight = 0;
	/**
	 * screenMode is written to and read from the parcel under its own key.
	 */
	int screenMode;
	boolean wifiEnabled = true;
	boolean locByGps = false;
	boolean locByNet = false;

	public ModeSet() {

	}

	/**
	 * A key missing from the Bundle reads as 0 or false, so wifiEnabled would then become false,
	 * not its field default of true.
	 */
	public ModeSet(Parcel in) {
		Bundle inputBundle = in.readBundle();
		screenLight = inputBundle.getInt("screenLight");
		screenMode = inputBundle.getInt("screenMode");
		wifiEnabled = inputBundle.getBoolean("isWIFI");
		locByGps = inputBundle.getBoolean("isLocByGPS");
		locByNet = inputBundle.getBoolean("isLocByNet");
	}

	public int getScreenLight() {
		return screenLight;
	}

	public void setScreenLight(int screenLight) {
		this.screenLight = screenLight;
	}

	public int getScreenMode() {
		return screenMode;
	}

	public void setScreenMode(int screenMode) {
		this.screenMode = screenMode;
	}

	public boolean isWifiEnabled() {
		return wifiEnabled;
	}

	public void setWifiEnabled(boolean wifiEnabled) {
		this.wifiEnabled = wifiEnabled;
	}

	public boolean isLocByGps() {
		return locByGps;
	}

	public void setLocByGps(boolean locByGps) {
		this.locByGps = locByGps;
	}

	public boolean isLocByNet() {
		return locByNet;
	}

	public void setLocByNet(boolean locByNet) {
		this.locByNet = locByNet;
	}

	/**
	 * 0 means the parcel holds no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		Bundle outputBundle = new Bundle();
		outputBundle.putInt("screenLight", screenLight);
		outputBundle.putInt("screenMode", screenMode);
		outputBundle.putBoolean("isWIFI", wifiEnabled);
		outputBundle.putBoolean("isLocByGPS", locByGps);
		outputBundle.putBoolean("isLocByNet", locByNet);

		// The Bundle is written as one value, so only the key names matter, not their order.
		out.writeBundle(outputBundle);
	}
}

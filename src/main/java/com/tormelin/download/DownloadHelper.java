/*
 * Static helpers for the download module. They build DownloadManager requests, ask
 * ConnectivityManager about the active network, hand a DownloadData to ActionDispatcher, format
 * the finish message, derive a file extension from an address, and keep a per-device id in shared
 * preferences. Every helper reads ApplicationInit.appContext, so that context must be set before
 * any of them is called.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.fenlevel.pandreader.R;
import com.tormelin.ApplicationInit;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.zone.ndaction.ActionDispatcher;

import java.util.UUID;

/**
 * Entry to the downloads: hands out DownloadManager requests and tells the state of the network.
 */
public class DownloadHelper {

	/**
	 * A new request. Its methods take the get or post choice themselves, so both types give the
	 * same kind of request.
	 */
	public static DownloadManager create(DownloadUtils.DownloadType type) {
		// Built on the application context, so no activity is needed to create a request.
		return new DownloadManager(ApplicationInit.appContext);
	}

	private static NetworkInfo activeNetwork() {
		ConnectivityManager cm = (ConnectivityManager) ApplicationInit.appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service gives null, which both checks below treat as having no
		// network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** True when some network is connected. */
	public static boolean isNetworkAvailable() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** True when the connected network is Wi-Fi. */
	public static boolean isWifiConnected() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Hands the file at the address to the download service, to be saved under download/ by its name. */
	public static void startDownload(Activity activity, String path) {
		DownloadData data = new DownloadData();
		data.setUrl(path);
		data.setDisplayName(FileBytesReader.extractName(path, ""));
		data.setFilePath(data.createFilePath());
		ActionDispatcher.startDownload(activity, data);
	}

	/** The message shown when a download has finished: its type and its name. */
	public static String formatDownloadEnd(String displayName, int type) {
		// The string resource takes the type label as its first argument and the display name as
		// its second.
		return ApplicationInit.appContext.getString(R.string.download_end, DownloadData.labelForType(type),
				displayName);
	}

	/**
	 * The extension, with its dot, of the file that the address names; an application without one
	 * in its address gets ".apk". Empty when nothing is known.
	 */
	public static String getFileExtension(String url, int type) {
		String path = url == null ? "" : url;
		// The query string is cut off first, so a dot inside the parameters is never taken for an
		// extension.
		int end = path.indexOf('?');
		if (end >= 0) {
			path = path.substring(0, end);
		}
		int dot = path.lastIndexOf('.');
		if (dot > path.lastIndexOf('/') && dot < path.length() - 1) {
			return path.substring(dot);
		}
		// Only TYPE_SOFTWARE falls back to ".apk"; every other type gets the empty string.
		return type == DownloadData.TYPE_SOFTWARE ? ".apk" : "";
	}

	/** The id the download module gives this device: made once at random, then kept. */
	public static synchronized String getDeviceUuid() {
		// The id is kept in the private preferences file "download" under the key "deviceUuid".
		SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences("download", Context.MODE_PRIVATE);
		String uuid = prefs.getString("deviceUuid", null);
		// An empty stored value counts as missing and is replaced with a new id.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is stored before it is returned, and the
			// synchronized method keeps two first calls from creating two different ids.
			prefs.edit().putString("deviceUuid", uuid).commit();
		}
		return uuid;
	}
}

package com.tormelin.common;

import com.tormelin.changdulib.util.Logger;

import java.io.File;

/**
 * Root check for the start-up report, and the watch on the app's own removal. Watching the
 * removal needs a native process that outlives the app; this build ships none, so that watch
 * is not started.
 */
public final class UninstalledObserver {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	private UninstalledObserver() {
	}

	/** @return whether the device has an su binary */
	public static boolean hasRootPermission() {
		// Only these three fixed paths are checked. An su binary anywhere else is not found.
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}

	public static void startUninstalledObserver() {
		// Only logs; no watcher is started.
		Logger.debug("uninstall observer: no native watcher in this build");
	}
}

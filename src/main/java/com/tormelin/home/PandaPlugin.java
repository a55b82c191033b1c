package com.tormelin.home;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;
import java.text.SimpleDateFormat;

/**
 * The start-up ad (1012): a promoted app ("panda" plugin) with its image, or an image ad with a
 * time window. Images are downloaded for the next start; the answer goes to a PandaAdvCallback.
 */
public class PandaPlugin {

	public static interface PandaAdvCallback {
		public void onPandaAdvResult(boolean enabled, String imgPath, long duration, PluginInfo plugin,
				ProtocolData.PandaAdvInfo info);
	}

	/** The promoted app and whether the user keeps it ticked for download. */
	public class PluginInfo {
		public ProtocolData.PandaRootInfo detail;
		public boolean selected;
	}

	NetRequestHandler requestHandler = new NetRequestHandler();

	/**
	 * Asks for the ad. With fromCache set the answer is not shown, only the images are refreshed
	 * for a later start.
	 */
	public void show(Context context, boolean fromCache, PandaAdvCallback callback) {
		// in the app's folder: the downloads place any other path below it
		String cacheDir = FileStorage.getDirPath("/temp/panda", 0L);
		// The image ad is always kept under the one name "adv" in this folder.
		String advFilePath = cacheDir + "adv";
		// Built for the same request as below, so the cached answer is found under this key.
		String pandaKey = requestHandler.buildCachePath(NetRequestHandler.RequestType.ACT, 1012, null, null,
				ProtocolData.Response_1012.class);

		NetWriter writer = new NetWriter();
		writer.append("clientver", ApplicationInit.versionName);
		// 1 when special sorting is enabled, else 0.
		writer.append("type", AdaptConfig.getInstance().isSpecialSortEnabled() ? 1 : 0);
		String url = writer.url(1012);
		requestHandler.requestAsync(NetRequestHandler.RequestType.ACT, 1012, url, ProtocolData.Response_1012.class,
				null, pandaKey, new PandaRootLoader(this, fromCache, context, callback, cacheDir, advFilePath,
						pandaKey), true);
	}

	public void release() {
		requestHandler.release();
	}

	/**
	 * True when the package is not installed, or installed in a lower version than the given one.
	 */
	public static boolean isPluginAvailable(Context context, String packageName, String version) {
		// With no context or no package name there is nothing to offer, so false.
		if (context == null || TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (Exception e) {
			return true;
		}
		// Example: 2.1 offered against 2.0.9 installed gives 1, so available. 2.1 against 2.1.0
		// compares equal, so not.
		return compareVersion(version, info.versionName) > 0;
	}

	private static int compareVersion(String a, String b) {
		// Null counts as no parts, and missing parts count as 0, so null equals "0" and "2" equals
		// "2.0".
		String[] pa = a == null ? new String[0] : a.split("\\.");
		String[] pb = b == null ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// Parts compare as numbers, not text, so "3.10" beats "3.9".
			int va = i < pa.length ? parseInt(pa[i]) : 0;
			int vb = i < pb.length ? parseInt(pb[i]) : 0;
			if (va != vb) {
				return va > vb ? 1 : -1;
			}
		}
		return 0;
	}

	private static int parseInt(String s) {
		try {
			// A part that is not a plain number, such as "1-beta", counts as 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Downloads the image to the given path in the background. */
	public void downloadImage(String path, String url) {
		// Nothing starts when either value is empty. Each image gets its own thread.
		if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(url)) {
			new AdvDownloadThread(this, path, url).start();
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" to milliseconds; 0 when it can't be read. */
	long parseTime(String time) {
		try {
			// Read in the device's time zone. Null or any other layout throws, and that gives 0.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Seconds to milliseconds. */
	long parseDuration(int seconds) {
		// Long multiply, so large counts don't overflow int: 90 s gives 90000 ms.
		return seconds * 1000L;
	}

	void clearCache(String pandaKey, String advFilePath) {
		// The cached answer and the image are dropped together. An empty path is skipped.
		deleteFile(pandaKey);
		deleteFile(advFilePath);
	}

	void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			new File(path).delete();
		}
	}

	void renameFile(String from, String to) {
		// renameTo's result is not checked; on failure the file stays at from.
		new File(from).renameTo(new File(to));
	}
}

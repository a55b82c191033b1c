/*
 * Tracks optional plugins of three kinds (a native PDF parser library, a font and a separate
 * listening APK): where their downloads and icons live, whether each is downloaded or installed,
 * and how to install and load them. Most methods are static and build paths from libDir or from
 * FileStorage writable paths, so checkPluginStatus, installPlugin and loadLibrary all agree on the
 * same library file. loadPluginIcon shows a cached icon that is under three days old, or else
 * shows a placeholder and starts a background download. The singleton only holds the screen
 * density.
 */
package com.tormelin.plugin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.common.BitmapUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class PluginManager {

	// the app's own folder: a library on shared storage could be replaced by another app before it is loaded
	public static final String libDir = ApplicationInit.appContext.getDir("lib", Context.MODE_PRIVATE).getAbsolutePath() + "/";

	public static final class Status {
		public static final int STATUS_NONE = 0;
		public static final int STATUS_DOWNLOADED = 1;
		public static final int STATUS_INSTALLED = 2;
	}

	/**
	 * Three days in milliseconds: 1000*60*60*24*3 = 259,200,000. This still fits in an int before
	 * it is widened to long.
	 */
	public static final long CACHE_DURATION = 1000 * 60 * 60 * 24 * 3;

	/**
	 * Read once from the display metrics when the manager is constructed.
	 */
	private int densityDpi;

	private static PluginManager instance;

	/**
	 * Created lazily on the first call. Every later call returns that same object.
	 */
	public static PluginManager getInstance() {
		if (instance == null) {
			synchronized (PluginManager.class) {
				if (instance == null) {
					instance = new PluginManager();
				}
			}
		}

		return instance;
	}

	public PluginManager() {
		densityDpi = ApplicationInit.appContext.getResources().getDisplayMetrics().densityDpi;
	}

	public int getDensityDpi() {
		return densityDpi;
	}

	// Plugin types: 1 = pdf parser library, 2 = font, 3 = listen apk
	public static boolean isPluginReady(NdPlugInData.PlugInData pluginData) {
		boolean installed = false;
		int pluginType = pluginData.getType();
		switch (pluginType) {
		case 1:
			// mapLibraryName adds the platform prefix and suffix, so "pdfparser" becomes
			// "libpdfparser.so" on Android.
			String pdfParserLibName = System.mapLibraryName(pluginData.getPackageName());
			File pdfParserLibFile = new File(libDir + pdfParserLibName);
			if (pdfParserLibFile.exists() && pdfParserLibFile.isFile()) {
				installed = true;
			}
			break;
		case 2:
			installed = pluginData.getName().equals(ReadSettings.getInstance().getFontName());
			break;
		case 3:
			installed = AppHelper.isPackageInstalled(ApplicationInit.appContext, pluginData.getPackageName());
			break;
		}

		return installed;
	}

	public static String getPdfParserDownloadPath() {
		String name = System.mapLibraryName("pdfparser");
		return FileStorage.getWritablePath("/download/" + name, 20971520L);
	}

	public static String getListenPluginDownloadPath() {
		return FileStorage.getWritablePath("/download/" + NdPlugInData.PlugInInfo.PLUGIN_LISTEN + ".apk", 20971520L);
	}

	/**
	 * Type 1 copies the downloaded library into libDir, where checkPluginStatus and loadLibrary
	 * look for it. Type 3 hands the downloaded APK to the system installer. Any other type does
	 * nothing.
	 */
	public static void installPlugin(int pluginType, Callback callback) {
		switch (pluginType) {
		case 1:
			String pdfParserLibName = System.mapLibraryName("pdfparser");
			String soPath = libDir + pdfParserLibName;
			FileBytesReader.copy(getPdfParserDownloadPath(), soPath);
			break;
		case 3:
			String savePath = getListenPluginDownloadPath();
			AppHelper.installApk(ApplicationInit.appContext, savePath);
			break;
		default:
			break;
		}
	}

	/**
	 * The installed check runs before the downloaded check. So if both the library in libDir and
	 * the download exist, the result is STATUS_INSTALLED. Types other than 1 and 3 always give
	 * STATUS_NONE.
	 */
	public static int checkPluginStatus(int pluginType, String pluginPackageName) {
		switch (pluginType) {
		case 1:
			String mapLibraryName = System.mapLibraryName(pluginPackageName);
			String soPath = libDir + mapLibraryName;
			File soFile = new File(soPath);
			if (soFile.exists() && soFile.isFile()) {
				return Status.STATUS_INSTALLED;
			}
			File zipFile = new File(getPdfParserDownloadPath());
			if (zipFile.exists() && zipFile.isFile()) {
				return Status.STATUS_DOWNLOADED;
			}
			break;
		case 3:
			if (AppHelper.isPackageInstalled(ApplicationInit.appContext, pluginPackageName)) {
				return Status.STATUS_INSTALLED;
			} else {
				File apkFile = new File(getListenPluginDownloadPath());
				if (apkFile.exists() && apkFile.isFile()) {
					return Status.STATUS_DOWNLOADED;
				}
			}
			break;
		}
		return Status.STATUS_NONE;
	}

	public static String getIconCachePath(int pluginType, String fileName) {
		// For example, type 2 with name "Song" gives "/temp/font/Song.png". An unknown type drops
		// the subfolder and gives "/temp/Song.png".
		StringBuffer savePath = new StringBuffer("/temp");
		switch (pluginType) {
		case 2:
			savePath.append("/font");
			break;
		case 3:
			savePath.append("/listen");
			break;
		case 1:
			savePath.append("/pdf");
			break;
		default:
			break;
		}
		savePath.append("/" + fileName + ".png");
		return FileStorage.getWritablePath(savePath.toString(), 20971520);
	}

	public static void loadPluginIcon(NdPlugInData.PlugInData pluginData, ImageView view) {
		String cacheFilePath = getIconCachePath(pluginData.getType(), pluginData.getName());
		File tmpFile = new File(cacheFilePath);
		// A mutable RGB_565 copy of the bundled icon. It serves as the placeholder and also sets
		// the size that cached icons are scaled to.
		Bitmap defaultBitmap = ((BitmapDrawable) ApplicationInit.appContext.getResources().getDrawable(
				R.drawable.plugin_icon)).getBitmap().copy(Bitmap.Config.RGB_565, true);
		// An empty file, or one last modified more than CACHE_DURATION ago (for example four
		// days), counts as missing and is downloaded again.
		boolean isFileValid = tmpFile.exists() && tmpFile.isFile() && tmpFile.length() > 0
				&& System.currentTimeMillis() - tmpFile.lastModified() <= CACHE_DURATION;
		if (isFileValid) {
			BitmapDrawable bd = new BitmapDrawable(ApplicationInit.appContext.getResources(),
					tmpFile.getAbsolutePath());
			if (bd != null && bd.getBitmap() != null && !BitmapUtils.isBitmapNullOrRecycled(defaultBitmap)) {
				Bitmap oldBitmap = bd.getBitmap();
				Bitmap adjustedBitmap = Bitmap.createScaledBitmap(oldBitmap, defaultBitmap.getWidth(),
						defaultBitmap.getHeight(), true);
				// createScaledBitmap can return the source itself when the sizes already match.
				// The source is therefore recycled only when a new bitmap was made.
				if (oldBitmap.getWidth() != defaultBitmap.getWidth()
						|| oldBitmap.getHeight() != defaultBitmap.getHeight()) {
					oldBitmap.recycle();
				}
				view.setImageBitmap(adjustedBitmap);
			}
		} else {
			view.setImageBitmap(defaultBitmap);
			// A folder at the icon path would stop the file from being written. Its direct
			// children are deleted first because File.delete fails on a folder that is not empty.
			if (tmpFile.isDirectory()) {
				File[] tmpFiles = tmpFile.listFiles();
				for (int j = 0; j < tmpFiles.length; j++) {
					tmpFiles[j].delete();
				}
				tmpFile.delete();
			} else if (tmpFile.isFile()) {
				tmpFile.delete();
			}
			// The download runs on its own thread. The placeholder is already showing, so the view
			// is not left empty while it runs.
			Handler handler = new IconLoadHandler(tmpFile, defaultBitmap, view);
			Thread thread = new PluginDownloadThread(pluginData, cacheFilePath, handler, tmpFile);
			thread.start();
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1. An empty stream gives an empty array. The
	 * stream is not closed here, so the caller must close it.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outSteam.write(buffer, 0, len);
		}
		return outSteam.toByteArray();
	}

	/**
	 * Loads only from libDir, by absolute path. An empty name returns false. Any Throwable, such
	 * as UnsatisfiedLinkError, is logged and gives false instead of being thrown.
	 */
	public static boolean loadLibrary(String libName) {
		boolean success = false;
		if (TextUtils.isEmpty(libName)) {
			return success;
		}
		try {
			String mapLibraryName = System.mapLibraryName(libName);
			String soPath = PluginManager.libDir + mapLibraryName;
			System.load(soPath);
			success = true;
		} catch (Throwable e) {
			Logger.e(e);
		}
		return success;
	}

	public interface Callback {
		public void onComplete();
	}

}

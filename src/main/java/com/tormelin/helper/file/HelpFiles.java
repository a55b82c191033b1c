/*
 * Builds the help file path from version and locale, copies the bundled readme into place and
 * opens it in the text viewer. checkHelpFile first calls deleteOldReadmes. That scans the base
 * directory on primary and secondary storage and removes every other readme text file, keeping
 * only the name getReadmePaths gives for the current version and language. It then copies the
 * asset if the file is missing. openReadme hands the chosen path to the viewer activity.
 */
package com.tormelin.helper.file;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.Locale;

/**
 * help目录文件辅助类
 * 
 */
public class HelpFiles {

	/**
	 * Package-visible so ReadmeFileFilter can match both the lowercase and capitalized readme
	 * names.
	 */
	static String readmePrefix = "readme";
	static String readmeCapitalized = "Readme";
	private static String txtSuffix = ".txt";

	/**
	 * 创建或者删除help文件
	 */
	public static boolean checkHelpFile(String readmePath, Context c) {
		// The cleanup runs before the try, so anything it throws reaches the caller instead of
		// turning into false.
		boolean result = true;
		deleteOldReadmes(c);
		try {
			File file = new File(readmePath);
			if (!file.exists()) {
				// The same bundled asset is copied whatever the locale; the locale only shapes the
				// destination file name.
				AppHelper.saveFile(c, "readme_ch.txt", readmePath);
			}
		} catch (Exception e) {
			result = false;
			Log.d("HLEPFILEUTIL", "[checkHelpFile]", e);
		}
		return result;
	}

	/**
	 * 获取帮助文件路径
	 * 
	 * @param c
	 */
	public static String getReadmePath(Context c) {
		// For version string V and language "zh" this gives "<root>/readme_V_zh.txt".
		String language = Locale.getDefault().getLanguage();
		return new StringBuilder(String.valueOf(FileStorage.getRootPath())).append("/")
				.append(readmePrefix).append("_")
				.append(c.getString(R.string.version)).append("_")
				.append(language).append(txtSuffix).toString();
	}

	public static String[] getReadmePaths(Context c) {
		// Index 0 is primary storage and index 1 secondary; deleteOldReadmes relies on this order
		// matching its own directory array.
		String[] re = new String[2];
		String language = Locale.getDefault().getLanguage();
		re[0] = new StringBuilder(String.valueOf(FileStorage.primaryStorage))
				.append(FileStorage.getBaseDirName()).append("/")
				.append(readmePrefix).append("_")
				.append(c.getString(R.string.version)).append("_")
				.append(language).append(txtSuffix).toString();
		re[1] = new StringBuilder(String.valueOf(FileStorage.secondaryStorage))
				.append(FileStorage.getBaseDirName()).append("/")
				.append(readmePrefix).append("_")
				.append(c.getString(R.string.version)).append("_")
				.append(language).append(txtSuffix).toString();

		return re;
	}

	/**
	 * 打开帮助文件
	 * 
	 * @param c
	 * @param path
	 */
	public static void openReadme(Context c, String path) {
		Intent intent = new Intent(c, TextViewerActivity.class);
		Bundle bundle = new Bundle();
		// The viewer reads the file location from the "absolutePath" extra.
		bundle.putString("absolutePath", path);
		intent.putExtras(bundle);
		c.startActivity(intent);
	}

	public static void deleteOldReadmes(Context c) {
		String[] paths = new String[] {
				new StringBuilder(String.valueOf(FileStorage.primaryStorage))
						.append(FileStorage.getBaseDirName()).append("/")
						.toString(),
				new StringBuilder(String.valueOf(FileStorage.secondaryStorage))
						.append(FileStorage.getBaseDirName()).append("/")
						.toString() };
		// currentPath[i] pairs with paths[i], so each storage keeps only its own current readme.
		String[] currentPath = getReadmePaths(c);
		for (int i = 0; i < paths.length; i++) {
			File readmeDir = new File(paths[i]);
			File[] oldReadmes = readmeDir.listFiles(new ReadmeFileFilter(
					currentPath[i]));
			// listFiles returns null when the directory is missing or unreadable, so that storage
			// is skipped.
			if (oldReadmes != null) {
				for (int j = 0; j < oldReadmes.length; j++) {
					Log.i("HELP", "delete:" + oldReadmes[j].getName());
					oldReadmes[j].delete();
				}
			}
		}
	}
}

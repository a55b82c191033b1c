/*
 * Lists and loads the device's local fonts. The names come from the .ttf files in one storage
 * folder. load rereads the folder only when its modification time moves, and reload rebuilds the
 * name array and empties the typeface cache. getFonts and getTypeface call load first, so their
 * results follow the folder's contents. All of these share static state behind the class lock,
 * except save, which downloads without holding the lock and then calls reload.
 */
package com.tormelin.setting.color;

import android.graphics.Typeface;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.helper.file.FileBytesReader;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The fonts on this device: the .ttf files of the font folder (where font downloads are saved
 * and the default font is copied). A font's name is its file name without the extension.
 * The folder is read once and again on reload.
 */
public class FontRepository {
	/** The font folder under the storage root; it is also the download label of fonts. */
	public static final String FONT_DIR = ApplicationInit.appContext.getString(R.string.font);

	/**
	 * Null until the first read; afterwards an array, empty when the folder has no .ttf files or
	 * cannot be listed.
	 */
	private static String[] fontNames;
	/** the folder's modification time when it was read: a font saved into it since is seen */
	private static long folderTime;
	/**
	 * A cache of typefaces keyed by font name, which reload empties so a replaced file is read
	 * again.
	 */
	private static final HashMap<String, Typeface> typefaces = new HashMap<String, Typeface>();

	/** Reads the font folder if it has not been read yet, or has changed since. */
	public static synchronized void load() {
		if (fontNames == null || getFontFolder().lastModified() != folderTime) {
			reload();
		}
	}

	/** Reads the font folder again, so added or removed fonts are seen. */
	public static synchronized void reload() {
		ArrayList<String> names = new ArrayList<String>();
		// The time is taken before the listing, so a file added while listing makes the next load
		// read the folder again.
		folderTime = getFontFolder().lastModified();
		File[] files = getFontFolder().listFiles();
		if (files != null) {
			for (File file : files) {
				String name = file.getName();
				if (file.isFile() && name.toLowerCase().endsWith(".ttf")) {
					// The check ignores case, so "Kai.TTF" becomes the name "Kai"; the four
					// characters cut are the extension.
					names.add(name.substring(0, name.length() - 4));
				}
			}
		}
		fontNames = names.toArray(new String[names.size()]);
		typefaces.clear();
	}

	/** A new list each call (callers change the entries): one FontInfo per local font. */
	public static synchronized ArrayList<ProtocolData.FontInfo> getFonts() {
		load();
		ArrayList<ProtocolData.FontInfo> fonts = new ArrayList<ProtocolData.FontInfo>();
		for (String name : fontNames) {
			// FontInfo is an inner class of ProtocolData, so each entry needs an outer instance.
			ProtocolData.FontInfo info = new ProtocolData().new FontInfo();
			info.fontName = name;
			info.fontImg = "local";
			info.hasBuy = true;
			// These values match what TypefaceFontInfoCallback sets on local fonts: a "local"
			// sample, bought, and price -1.
			info.price = -1;
			info.downloadUrl = "";
			fonts.add(info);
		}
		return fonts;
	}

	/** The typeface of a local font; the system's default one for any other name. */
	public static synchronized Typeface getTypeface(String fontName) {
		if (TextUtils.isEmpty(fontName)) {
			return Typeface.DEFAULT;
		}
		load();
		Typeface typeface = typefaces.get(fontName);
		if (typeface == null) {
			// A name with no file, or one that fails to load, caches the default typeface. That
			// default is returned until the next reload.
			typeface = Typeface.DEFAULT;
			File file = new File(getFontFolder(), fontName + ".ttf");
			if (!file.isFile()) {
				// The upper-case extension is tried as well, since reload lists both cases.
				file = new File(getFontFolder(), fontName + ".TTF");
			}
			if (file.isFile()) {
				try {
					typeface = Typeface.createFromFile(file);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			typefaces.put(fontName, typeface);
		}
		return typeface;
	}

	/** Downloads the font at the address into the font folder (blocking) and reads the folder again. */
	public static void save(String url) {
		// The file name comes from the address, with "font.ttf" passed as the fallback name.
		File file = new File(getFontFolder(), FileBytesReader.extractName(url, "font.ttf"));
		DownloadHelper.create(DownloadUtils.DownloadType.get).downloadFile(url, file.getAbsolutePath(), 0);
		// The folder is reread after the download so the new font shows in getFonts at once.
		reload();
	}

	private static File getFontFolder() {
		return new File(FileUtil.FileStorage.resolvePath(File.separator + FONT_DIR));
	}
}

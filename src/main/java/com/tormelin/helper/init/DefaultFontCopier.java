package com.tormelin.helper.init;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks the default font that the app ships zipped (assets/font/FZLTH.ZIP, the file
 * AppHelper.hasDefaultFont looks for) to its place in the fonts folder.
 */
class DefaultFontCopier implements Runnable {

	static final String FONT_ASSET = "font/FZLTH.ZIP";

	private final String destPath;

	/** @param storageRoot the app's folder; the font's place in it is {@code destPath} */
	DefaultFontCopier(String storageRoot, String destPath) {
		this.destPath = destPath;
	}

	@Override
	public void run() {
		try {
			InputStream in = ApplicationInit.appContext.getAssets().open(FONT_ASSET);
			ZipInputStream zip = new ZipInputStream(in);
			try {
				ZipEntry entry;
				while ((entry = zip.getNextEntry()) != null) {
					// Only the first file entry is written, under destPath whatever its name in
					// the zip. Later entries are ignored.
					if (!entry.isDirectory()) {
						File dest = new File(destPath);
						dest.getParentFile().mkdirs();
						// Reads from the zip stream, which ends at the end of the current entry.
						FileUtil.copy(zip, new FileOutputStream(dest));
						return;
					}
				}
			} finally {
				// Closing the zip stream also closes the asset stream under it.
				zip.close();
			}
		} catch (Exception e) {
			// Logged, not rethrown, so the thread running this goes on without the font.
			Logger.e(e);
		}
	}
}

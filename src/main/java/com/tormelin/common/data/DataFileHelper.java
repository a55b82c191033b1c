package com.tormelin.common.data;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The cache files of NetRequestHandler: a reply's bytes, stored as they came.
 */
final class DataFileHelper {

	/** the version of the cached reply formats, part of each cache key; this build has one */
	private static final int SUPER_VERSION = 1;

	private DataFileHelper() {
	}

	/** Writes the bytes to the file, making its folder. */
	static boolean save(byte[] data, String path) {
		if (data == null || path == null) {
			return false;
		}
		File file = new File(path);
		// A bare file name has no parent, so no folder is made.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			// FileOutputStream truncates, so this replaces any earlier cache file at the path.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Closed in finally, so a failed write does not leave the file open. A failing
				// close also returns false.
				out.close();
			}
			return true;
		} catch (IOException e) {
			Logger.e(e);
			return false;
		}
	}

	/** @return the file's bytes, or null when it is missing */
	static byte[] read(String path) {
		return path == null ? null : FileBytesReader.readBytes(new File(path));
	}

	/**
	 * clazz is not used: every class gets the one version.
	 */
	static int getSuperVersion(Class<?> clazz) {
		return SUPER_VERSION;
	}
}

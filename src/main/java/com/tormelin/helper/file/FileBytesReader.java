package com.tormelin.helper.file;

import android.content.Context;

import com.tormelin.browser.filebrowser.ScanProgress;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 文件工具: reading, copying, listing and deleting files.
 */
public final class FileBytesReader {

	/** Told of each file that {@link #deleteFiles} deletes. */
	public interface DeleteListener {
		void onStart();

		void onDeleted(String path, long size);

		void onFinish();
	}

	/** Set to stop a running {@link #countBytes}, {@link #deleteFiles} or file listing; cleared before each scan. */
	public static volatile boolean cancelled;

	/** Whether the cache is being counted. */
	public static boolean scanning;

	private FileBytesReader() {
	}

	/** Stops the file listing that is running (the browser's cancel). */
	public static void clear() {
		cancelled = true;
	}

	/** @return the file's bytes, or null when it cannot be read */
	public static byte[] readBytes(File file) {
		// Null for a missing path and for a folder.
		if (file == null || !file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				// Sized to the file's length, so the buffer needn't grow while reading a file that
				// doesn't change.
				ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
				byte[] buf = new byte[8192];
				int n;
				// Stops at end of stream (-1); with an 8192-byte buffer, read never returns 0.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				// Closed even when reading fails.
				in.close();
			}
		} catch (IOException e) {
			Logger.e(e);
			return null;
		}
	}

	/** @return the name with the characters a file name may not hold replaced by '_' */
	public static String toFileName(String name) {
		// A slash would make a sub-folder, so each one becomes '_'. Null gives null.
		return name == null ? null : FileUtil.matchPattern(name).replace('/', '_');
	}

	/** @return the last part of a URL's path, or {@code def} when it has none */
	public static String extractName(String url, String def) {
		if (url == null) {
			return def;
		}
		int end = url.indexOf('?');
		String path = end < 0 ? url : url.substring(0, end);
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() == 0 ? def : name;
	}

	/** Copies the asset to the file, making its folder. */
	public static void copyAsset(Context context, String assetName, String destPath) throws IOException {
		FileUtil.saveFile(context, assetName, destPath);
	}

	/** Copies a file, making the target's folder. @return whether it was copied */
	public static boolean copyFile(String srcPath, String destPath) {
		File dest = new File(destPath);
		// A bare file name has no parent, so there is no folder to make.
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		try {
			InputStream in = new FileInputStream(srcPath);
			try {
				FileUtil.copy(in, new FileOutputStream(dest));
			} finally {
				// The source is closed even when copying fails.
				in.close();
			}
			return true;
		} catch (IOException e) {
			Logger.e(e);
			return false;
		}
	}

	public static boolean copy(String srcPath, String destPath) {
		return copyFile(srcPath, destPath);
	}

	/** Deletes a folder with all it holds. */
	public static boolean deleteDirectory(File dir) {
		// Null when dir is not a readable folder; then only dir itself is deleted. Child results
		// are not checked, but the last delete fails if anything is left.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File f : children) {
				if (f.isDirectory()) {
					deleteDirectory(f);
				} else {
					f.delete();
				}
			}
		}
		return dir.delete();
	}

	/** Deletes the files below the folder that were last changed more than {@code age} ms ago. */
	public static void deleteExpired(File dir, long age) throws IOException {
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		// Example: an age of 86,400,000 ms keeps files changed in the last 24 hours. Folders are
		// never deleted, and the first failed delete stops the walk with an IOException.
		long limit = System.currentTimeMillis() - age;
		for (File f : children) {
			if (f.isDirectory()) {
				deleteExpired(f, age);
			} else if (f.lastModified() < limit && !f.delete()) {
				throw new IOException("cannot delete " + f);
			}
		}
	}

	/** Deletes the files below the folder that the filter accepts, telling the listener of each. */
	public static void deleteFiles(File dir, FileFilter filter, DeleteListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		// onFinish is called even when the walk was cancelled.
		deleteBelow(dir, filter, listener);
		if (listener != null) {
			listener.onFinish();
		}
	}

	private static void deleteBelow(File dir, FileFilter filter, DeleteListener listener) {
		// The filter also prunes folders: a folder it rejects is neither entered nor emptied.
		File[] children = dir.listFiles(filter);
		if (children == null) {
			return;
		}
		for (File f : children) {
			// Checked before each entry, so a cancel stops between files. Files already deleted
			// stay deleted.
			if (cancelled) {
				return;
			}
			if (f.isDirectory()) {
				deleteBelow(f, filter, listener);
			} else {
				// The size is taken before deleting, since a deleted file reads as length 0.
				long size = f.length();
				// Only files actually deleted are reported. Folders are left in place.
				if (f.delete() && listener != null) {
					listener.onDeleted(f.getPath(), size);
				}
			}
		}
	}

	/** @return the bytes of the files below the folder that the filter accepts */
	public static long countBytes(File dir, FileFilter filter) {
		long total = 0;
		// As in deleteBelow, a folder the filter rejects is not counted into.
		File[] children = dir.listFiles(filter);
		if (children != null) {
			for (File f : children) {
				// A cancel returns the partial sum so far, not 0.
				if (cancelled) {
					break;
				}
				total += f.isDirectory() ? countBytes(f, filter) : f.length();
			}
		}
		return total;
	}

	/** @return the size in B, KB, MB or GB with two decimals, e.g. "1.50MB" */
	public static String formatSize(long bytes) {
		return com.tormelin.changdulib.util.StringUtil.formatSize(bytes, 2);
	}

	/** @return the files of the folder that the filter accepts (all when it is null), and with {@code all} those below its sub-folders too */
	public static File[] listFiles(File dir, FileFilter filter, boolean all) {
		// Reset here, or a cancel left from earlier would end this listing at once. countBytes and
		// deleteFiles never reset it, so after a cancel they stop at once until a listing clears
		// the flag.
		cancelled = false;
		List<File> out = new ArrayList<File>();
		collect(dir, filter, all, null, null, out);
		return out.toArray(new File[out.size()]);
	}

	/** @return the entries below the folder that the filter accepts, those of its accepted folders too */
	public static LinkedList<File> listFiles(File dir, FileFilter filter) {
		// Ignores cancelled and never resets it. Folders the filter rejects are not entered.
		LinkedList<File> out = new LinkedList<File>();
		File[] children = dir.listFiles(filter);
		if (children != null) {
			for (File f : children) {
				out.add(f);
				if (f.isDirectory()) {
					out.addAll(listFiles(f, filter));
				}
			}
		}
		return out;
	}

	/** @return the folder's files whose names end in {@code ending} (any case; "" for all) */
	public static ArrayList<File> listFiles(File dir, String ending) {
		ArrayList<File> out = new ArrayList<File>();
		File[] children = dir.listFiles();
		if (children != null) {
			for (File f : children) {
				// ending must not be null; "" matches every file. Folders are never listed.
				if (f.isFile() && f.getName().toLowerCase().endsWith(ending.toLowerCase())) {
					out.add(f);
				}
			}
		}
		return out;
	}

	/** Like {@link #listFiles(File, FileFilter, boolean)}, keeping only names with one of the endings. */
	public static File[] listFilesWithEndings(File dir, FileFilter filter, boolean all, String[] endings) {
		cancelled = false;
		List<File> out = new ArrayList<File>();
		collect(dir, filter, all, endings, null, out);
		return out.toArray(new File[out.size()]);
	}

	/** Lists all files below the folder that the filter accepts, reporting each folder it enters. */
	public static File[] listFilesWithProgress(File dir, FileFilter filter, ScanProgress progress) {
		cancelled = false;
		List<File> out = new ArrayList<File>();
		collect(dir, filter, true, null, progress, out);
		return out.toArray(new File[out.size()]);
	}

	private static void collect(File dir, FileFilter filter, boolean all, String[] endings, ScanProgress progress,
			List<File> out) {
		if (progress != null) {
			progress.setPath(dir.getPath());
		}
		// Unfiltered, unlike countBytes. With all set, a folder the filter rejects is still
		// entered, so the accepted files inside it are found.
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File f : children) {
			if (cancelled) {
				return;
			}
			// Folders skip the ending check, so an accepted folder is listed whatever its name.
			if ((filter == null || filter.accept(f)) && hasEnding(f, endings)) {
				out.add(f);
			}
			if (all && f.isDirectory()) {
				collect(f, filter, true, endings, progress, out);
			}
		}
	}

	private static boolean hasEnding(File f, String[] endings) {
		// Null endings accept everything. An empty array accepts folders only.
		if (endings == null || f.isDirectory()) {
			return true;
		}
		String name = f.getName().toLowerCase();
		for (String e : endings) {
			if (name.endsWith(e.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}

package com.tormelin.bookread.file;

import android.text.TextUtils;

import com.tormelin.database.BookDatabase;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.file.FileBytesReader;

import java.io.File;

/**
 * Puts a finished download where its name and type say it belongs (DownloadData.buildFilePath),
 * and keeps the download's record pointing at it.
 */
public final class DownloadFileMover {

	private DownloadFileMover() {
	}

	/**
	 * Moves the file of data to newPath; when it was moved, the download store and data hold the
	 * new path. A missing file, or one already there, is left as it is.
	 */
	public static void move(DownloadData data, String newPath) {
		String oldPath = data.getFilePath();
		// Empty or equal paths leave both the file and the record as they are.
		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath) || oldPath.equals(newPath)) {
			return;
		}
		File src = new File(oldPath);
		if (!src.isFile()) {
			return;
		}
		File dst = new File(newPath);
		if (dst.getParentFile() != null) {
			// The folder must exist before the rename or the copy can write the file.
			dst.getParentFile().mkdirs();
		}
		// another file system can't take a rename: the file is copied, then the old one removed
		boolean moved = src.renameTo(dst) || (FileBytesReader.copyFile(oldPath, newPath) && src.delete());
		// The record changes only once the file is at its new place. A failed copy keeps the old
		// path. A copy whose old file can't be deleted leaves both files and the old path.
		if (moved) {
			BookDatabase.getDownloadStore().updatePath(data.getType(), data.getCover(), newPath);
			data.setFilePath(newPath);
		}
	}
}

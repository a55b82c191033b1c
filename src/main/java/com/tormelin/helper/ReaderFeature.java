/*
 * Static helpers for optional reader parts. isEnabled reads the guide-page switch from
 * AdaptConfig. The open step extracts one RAR entry to temp/<archive file name>/<entry> under
 * FileStorage, but only when the target's canonical path stays inside that directory. It then
 * starts TextViewerActivity on the extracted copy, with the path, the chapter name and
 * "CompressFile" as its origin. openCompressEntry and openRar share that step and differ only in
 * the callback they drive; on failure the unzip_fail toast is shown and the callbacks hear the
 * failed outcome.
 */
package com.tormelin.helper;

import android.app.Activity;
import android.content.Intent;

import com.fenlevel.pandreader.R;
import com.tormelin.AdaptConfig;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.unrar.RARFile;

import java.io.File;

/**
 * Optional parts of the reader: the extra guide page ("last read"), which the channel's
 * adapt_config.xml can turn off with {@code <wizard enabled="false"/>}; and the callbacks of
 * opening a chapter inside a RAR archive.
 */
public final class ReaderFeature {

	/**
	 * No instances; every member is static.
	 */
	private ReaderFeature() {
	}

	/** @return whether the guide's extra page is on */
	public static boolean isEnabled() {
		return AdaptConfig.getInstance().isWizardEnabled();
	}

	/**
	 * Takes the chapter out of the RAR book under temp/ and opens it in the reader, as the
	 * archive screen does: onStart first, then onConfirm when it opened (onCancel, with the
	 * unzip-failed toast, when it could not be taken out), onComplete last.
	 */
	public static void openCompressEntry(Activity activity, String rarPath, String entryName, Callback callback) {
		// The callback is optional; with null, the entry is still opened and the steps are simply
		// skipped.
		if (callback != null) {
			callback.onStart();
		}
		boolean opened = open(activity, rarPath, entryName);
		if (callback != null) {
			if (opened) {
				callback.onConfirm();
			} else {
				callback.onCancel();
			}
			// onComplete runs after either outcome, always after onConfirm or onCancel.
			callback.onComplete();
		}
	}

	/** Like {@link #openCompressEntry}, telling the callback whether the chapter opened. */
	public static void openRar(Activity activity, String rarPath, String entryName, RarCallback callback) {
		boolean opened = open(activity, rarPath, entryName);
		if (callback != null) {
			if (opened) {
				callback.onSuccess();
			} else {
				callback.onFailure();
			}
		}
	}

	private static boolean open(Activity activity, String rarPath, String entryName) {
		// Null arguments fail before any toast, so callers get onCancel or onFailure with no
		// message shown.
		if (activity == null || rarPath == null || entryName == null) {
			return false;
		}
		// Both paths come from the archive's file name alone, so archives with the same name in
		// different folders share one temp directory.
		String dir = FileStorage.resolvePath("/temp/" + new File(rarPath).getName());
		String save = FileStorage.resolvePath("/temp/" + new File(rarPath).getName() + "/" + entryName);
		boolean extracted;
		try {
			// Canonical paths resolve "..", so for an archive named book.rar the entry "../x.txt"
			// lands in temp/x.txt, which does not start with "temp/book.rar/". It is refused, and
			// because of && extractFile is never called; the appended separator also keeps a
			// sibling such as temp/book.rar2 from matching.
			extracted = new File(save).getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator)
					&& RARFile.getInstance(rarPath).extractFile(entryName, save);
		} catch (Exception e) {
			Logger.e(e);
			extracted = false;
		}
		if (!extracted) {
			ToastUtil.show(R.string.unzip_fail);
			return false;
		}
		// The reader opens the extracted copy under temp, not the archive.
		Intent intent = new Intent(activity, TextViewerActivity.class);
		intent.putExtra("absolutePath", save);
		intent.putExtra("chapterName", entryName);
		intent.putExtra("from", "CompressFile");
		activity.startActivity(intent);
		return true;
	}

	/** Told how opening an archive entry goes; each step does nothing unless overridden. */
	public static abstract class Callback {
		public void onStart() {
		}

		public void onComplete() {
		}

		public void onConfirm() {
		}

		public void onCancel() {
		}
	}

	/** Told whether a RAR entry could be opened. */
	public static abstract class RarCallback {
		/**
		 * Both outcomes are abstract, so every implementer must handle success and failure.
		 */
		public abstract void onSuccess();

		public abstract void onFailure();
	}
}

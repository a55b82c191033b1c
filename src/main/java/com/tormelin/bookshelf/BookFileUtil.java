/*
 * Static helpers for the shelf: name keys, a cover cache folder with one cover file per book named
 * by the hash of its path, a recursive scan that adds unseen book files, the cover move before a
 * rename, and a status-bar flag in the "setting" preferences. Every cover path is built from
 * getCoverDir plus BookshelfManager.toHashKey, so getCoverCachePath, getCoverImagePath,
 * prepareTarget and getInfoCacheKey all name the same file for the same book path.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import com.tormelin.ApplicationInit;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.browser.sort.FileListHandle;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.database.BookShelfDatabase;
import com.tormelin.setting.ReadSettings;
import com.fenlevel.pandreader.R;

import java.io.File;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 书架文件工具: names and checks of the shelf's book files.
 */
public class BookFileUtil {

	/** The name without its last suffix: "a.b.txt" gives "a.b"; null stays null. */
	public static String removeSuffix(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		// Requiring dot > 0 keeps a name whose only dot is first: ".txt" stays ".txt", and a name
		// with no dot comes back whole.
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** The items of the folder that are still there (folders, and books whose file exists), in the saved sort order. */
	public static ArrayList<BookshelfManager.BookshelfItem> filterByFolder(
			ArrayList<BookshelfManager.BookshelfItem> items, String folder) {
		ArrayList<BookshelfManager.BookshelfItem> result = new ArrayList<BookshelfManager.BookshelfItem>(items.size());
		for (BookshelfManager.BookshelfItem item : items) {
			// Items for which isShelfItem is false are dropped before sorting.
			if (item.isShelfItem()) {
				result.add(item);
			}
		}
		// The sorter gets the real folder path, with the shelf's empty-path prefix replaced by the
		// storage root, and the sort type from the reading settings.
		FileListHandle<Object> sorter = FileBrowserHelper.createSorter(
				folder.replace(BookShelfActivity.EMPTY_PATH_PREFIX, FileUtil.FileStorage.getRootPath()), ReadSettings.getInstance().getSortType());
		Collections.sort(result, sorter);
		// Released once the sort is done; the sorter is not used after this.
		sorter.release();
		return result;
	}

	/** title, or title with the first number that no item of the folder has yet. */
	public static String buildBookName(String folder, String title, BookShelfDatabase store) {
		String name = title;
		// Counts up from 1 until the name is free in the folder: with "Book" and "Book1" taken,
		// "Book2" comes back; a free title comes back unchanged.
		for (int i = 1; store.existsByNameAndClass(folder, name); i++) {
			name = title + i;
		}
		return name;
	}

	/** The folder of the shelf's covers. */
	public static File getCoverDir() {
		File dir = new File(FileUtil.FileStorage.resolvePath("/covers"));
		// mkdirs runs on every call so the folder exists before a cover is written; its result is
		// not checked.
		dir.mkdirs();
		return dir;
	}

	/** The file the cover of the book at path is kept in. */
	public static String getCoverCachePath(String path) {
		// The cover file has no suffix; because its name is the hash of the book path, the same
		// path always maps to the same file.
		return getCoverDir().getAbsolutePath() + "/" + BookshelfManager.toHashKey(path);
	}

	/** The book's kept cover, or null while it has none. */
	public static String getCoverImagePath(String path) {
		String cover = getCoverCachePath(path);
		return new File(cover).exists() ? cover : null;
	}

	/** The first of the cover files whose name starts with "_" and prefix, or null. */
	public static String findCoverFile(String prefix, String[] coverFiles) {
		if (coverFiles != null) {
			for (String name : coverFiles) {
				// The underscore goes before prefix, so with prefix "ab", "_abc.jpg" matches but
				// "ab.jpg" does not; the first match in array order wins.
				if (name.startsWith("_" + prefix)) {
					return getCoverDir().getAbsolutePath() + "/" + name;
				}
			}
		}
		return null;
	}

	/**
	 * Puts the books under dir that the shelf does not hold yet on it, marked new; the scanner
	 * tells books from folders to look into. True when it found any.
	 */
	public static boolean checkBookFiles(File dir, ShelfFileScanner scanner) {
		ArrayList<String> found = new ArrayList<String>();
		collectNewBooks(dir, scanner, found);
		// addItems is called even when nothing new was found.
		BookshelfManager.addItems(found);
		return !found.isEmpty();
	}

	private static void collectNewBooks(File dir, ShelfFileScanner scanner, ArrayList<String> found) {
		// listFiles gives null for a plain file or an unreadable folder, which ends that branch of
		// the walk.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			ShelfFileScanner.ScanResult result = scanner.classify(file);
			// A folder not marked Ignore is walked whatever its result; a file is taken only when
			// marked NeedDisplay and its absolute path is not already on the shelf.
			if (result != ShelfFileScanner.ScanResult.Ignore && file.isDirectory()) {
				collectNewBooks(file, scanner, found);
			} else if (result == ShelfFileScanner.ScanResult.NeedDisplay && file.isFile()
					&& !BookshelfManager.containsItem(file.getAbsolutePath())) {
				found.add(file.getAbsolutePath());
			}
		}
	}

	/** Before a book file is renamed: the name shown for its old path goes. */
	public static void prepareSource(File source) {
		BookshelfManager.removeDisplayName(source.getAbsolutePath());
	}

	/** Before source is renamed to target: target's folder is made, and the kept cover follows the book. */
	public static void prepareTarget(File target, File source) {
		File parent = target.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		File cover = new File(getCoverCachePath(source.getAbsolutePath()));
		if (cover.exists()) {
			// The cover goes to the key of the target path, so getCoverImagePath finds it under
			// the book's new path.
			cover.renameTo(new File(getCoverCachePath(target.getAbsolutePath())));
		}
	}

	/** The book's info cache: the cover kept for it. */
	public static String getInfoCacheKey(String bookPath) {
		return getCoverCachePath(bookPath);
	}

	/** The key the book's other cache files are named by: the hash of its path. */
	public static String getContentCacheKey(String bookPath) {
		return BookshelfManager.toHashKey(bookPath);
	}

	/** The key of a cache file by its name: the name without its suffix. */
	public static String getNameKey(String fileName) {
		return removeSuffix(fileName);
	}

	/** Whether the status bar has been given back once the first shelf guide was closed. */
	public static boolean isStatusBarShown(Activity activity) {
		// Reads the flag that prepare writes; it is false until prepare has run once.
		return activity.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("statusBarShown", false);
	}

	/** Remembers that the status bar is shown from now on. */
	public static void prepare(Activity activity) {
		// commit writes synchronously, so the flag is stored by the time prepare returns.
		activity.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean("statusBarShown", true).commit();
	}

	/** Takes the window out of full screen. */
	public static void apply(Activity activity) {
		// Window.setFlags changes only the bits in its mask, here FLAG_FULLSCREEN, which this call
		// clears.
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** True for an image file that a cover can be made of. */
	public static boolean isCoverSupported(String path) {
		// The path is lower-cased before the suffix test, so "A.JPG" is compared as "a.jpg".
		String name = path.toLowerCase();
		for (String suffix : ApplicationInit.appContext.getResources().getStringArray(R.array.fileEndingImage)) {
			if (name.endsWith(suffix)) {
				return true;
			}
		}
		return false;
	}
}

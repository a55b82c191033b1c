/*
 * Measures the reader's cache and presents the total before clearing it. The static clearCache
 * resets the shared counters and builds the cacheKeys map from books under the storage root. It
 * then sums the bytes in each folder from the cachePath resource, through a ClearCacheFileFilter
 * made for that folder, and drops the map again. The activity shows as a window 85% of the screen
 * wide and prints the cacheSize left by the last clearCache run, so that run must come first for a
 * non-zero figure. One click listener serves its three buttons, and runCleanup empties the
 * appraised database.
 */
package com.tormelin.setting;

import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookFileUtil;
import com.tormelin.bookshelf.BookshelfManager;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.database.AppraisedDatabase;
import com.tormelin.database.BookDatabase;
import com.tormelin.helper.file.FileBytesReader;
import com.fenlevel.pandreader.R;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.LinkedList;

public class ClearCacheActivity extends BaseActivity {
	/**
	 * Static, so it is shared by every instance and by the static helpers; clearCache zeroes it
	 * and then adds each folder's byte count.
	 */
	public static long cacheSize;
	/**
	 * Zeroed together with cacheSize at the start of each clearCache run.
	 */
	public static long clearedSize;
	/**
	 * Key set held as a key-to-itself map; collectCacheKeys builds it and clearCache sets it back
	 * to null after counting, so it is non-null only while clearCache runs.
	 */
	static HashMap<String, String> cacheKeys = null;
	static File cacheDir = null;
	String absolutePath;
	String realPath;

	private Button clearButton;
	private View.OnClickListener clickListener = new ClearCacheClickListener(
			this);
	Button cancelButton;
	FileBytesReader.DeleteListener cacheListener = new ClearCacheProgressListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cache_clear);

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Window width is 85% of the display width, truncated to int: a 1080 px wide display gives
		// 918 px.
		lp.width = (int) (display.getWidth() * 0.85F);
		getWindow().setAttributes(lp);

		// Either extra is null when the starting intent did not supply it; both are kept as given.
		absolutePath = getIntent().getStringExtra("absolutePath");
		realPath = getIntent().getStringExtra("real_path");

		clearButton = (Button) findViewById(R.id.btn_clear_ok);
		clearButton.setOnClickListener(clickListener);

		// All three buttons share one listener, which has to tell them apart by view.
		findViewById(R.id.btn_clear_cancle).setOnClickListener(clickListener);

		cancelButton = (Button) findViewById(R.id.btn_pg_cancel);
		cancelButton.setOnClickListener(clickListener);

		// cacheSize is static, so the notice shows the total from the most recent clearCache call,
		// or 0 if none has run in this process.
		String size = String.format(getString(R.string.tv_clear_notice),
				FileBytesReader.formatSize(cacheSize));
		((TextView) findViewById(R.id.tv_clear_notice)).setText(size);
	}

	/**
	 * Walks the files returned for the storage root under BookShelfFileFilter. Each regular file
	 * adds two keys, its info and content cache keys, and each directory adds the cover path built
	 * for it as a bookshelf item. A fresh map with initial capacity 1024 replaces any earlier one.
	 * Any exception is logged and ends the walk, leaving in the map the keys gathered so far.
	 */
	static void collectCacheKeys() {
		try {
			cacheKeys = new HashMap<String, String>(1024);
			LinkedList<File> files = FileBytesReader.listFiles(new File(
					FileUtil.FileStorage.getRootPath()), new BookShelfFileFilter());
			while (!files.isEmpty()) {
				File child = files.removeFirst();
				if (child.isFile()) {
					String cacheURL = BookFileUtil.getInfoCacheKey(child
							.getAbsolutePath());
					cacheKeys.put(cacheURL, cacheURL);
					cacheURL = BookFileUtil.getContentCacheKey(child.getAbsolutePath());
					cacheKeys.put(cacheURL, cacheURL);
				} else if (child.isDirectory()) {
					String cacheURL = CoverCache.getInstance().buildCoverPath(
							new BookshelfManager.BookshelfItem(child.getAbsolutePath()), null,
							true);
					cacheKeys.put(cacheURL, cacheURL);
				}
			}
		} catch (Exception ex) {
			Logger.e(ex);
		}
	}

	static void releaseCacheKeys() {
		cacheKeys = null;
	}

	/**
	 * Both transition hooks pass 0, 0, so the window opens and closes with no animation.
	 */
	@Override
	protected void enterAnimation() {
		overridePendingTransition(0, 0);
	}

	@Override
	protected void exitAnimation() {
		overridePendingTransition(0, 0);
	}

	/**
	 * Returns each cachePath resource entry resolved through FileUtil.FileStorage, in resource
	 * order.
	 */
	public static LinkedList<String> getCachePath() {
		LinkedList<String> folders = new LinkedList<String>();
		String[] paths = ApplicationInit.appContext.getResources()
				.getStringArray(R.array.cachePath);
		for (int i = 0; i < paths.length; i++) {
			String path = FileUtil.FileStorage.resolvePath(paths[i]);
			folders.add(path);
		}
		return folders;
	}

	/**
	 * Recomputes cacheSize from scratch: both counters are zeroed and the shared FileBytesReader
	 * flags are reset. Every non-empty cache folder is then counted with a filter built for that
	 * folder and the two caller paths. The result lives only in the static fields; nothing is
	 * returned.
	 */
	public static void clearCache(String absolutePath, String realPath) {
		cacheSize = 0;
		clearedSize = 0;
		FileBytesReader.cancelled = false;
		FileBytesReader.scanning = true;
		LinkedList<String> cachePaths = getCachePath();
		// The keys must exist before counting starts, and they are released right after the loop.
		collectCacheKeys();
		while (!cachePaths.isEmpty()) {
			String cachePath = cachePaths.removeFirst();
			if (!StringUtil.isEmpty(cachePath)) {
				File folder = new File(cachePath);
				cacheSize += FileBytesReader.countBytes(folder, getCacheFilter(
						cachePath, absolutePath, realPath));
			}
		}
		releaseCacheKeys();
	}

	/**
	 * Builds a new filter per folder from the folder path, passed as fileName, the caller's two
	 * paths and the full cachePath array, which is loaded from resources again on every call.
	 */
	public static FileFilter getCacheFilter(String fileName,
			String absolutePath, String realPath) {
		String[] paths = ApplicationInit.appContext.getResources()
				.getStringArray(R.array.cachePath);
		ClearCacheFileFilter filter = new ClearCacheFileFilter(absolutePath,
				realPath, fileName, paths);
		return filter;
	}

	/**
	 * Any exception from clearAll is logged at debug level and swallowed, so the caller never sees
	 * a failure.
	 */
	final void runCleanup() {
		AppraisedDatabase db = BookDatabase.getAppraisedDatabase();

		try {
			db.clearAll();
		} catch (Exception ex) {
			Logger.debug(ex);
		}
	}
}

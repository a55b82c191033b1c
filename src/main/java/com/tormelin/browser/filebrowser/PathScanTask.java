/*
 * Runs a file search in the background and feeds progress and a result count to the browser UI.
 * onPreExecute marks the browser busy, installs a ScanProgress whose listener calls
 * publishProgress, and builds pathList from the root, its children and the children of another
 * storage root if one is found. doInBackground hands the given files to scanFiles, which searches
 * with the browser's keyword, type and size filters and loads the combined results. Progress
 * updates map each reported path to its pathList slot to move the bar; onPostExecute fills the bar
 * and posts handler message 7050.
 */
package com.tormelin.browser.filebrowser;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Pair;

import com.tormelin.changdulib.util.Logger;
import com.fenlevel.pandreader.R;

import java.io.File;

class PathScanTask extends AsyncTask {

	final FileBrowser browser;

	/**
	 * Given to the ScanProgress in onPreExecute; its onComplete republishes that filter as
	 * progress.
	 */
	private BrowserCallback progressListener;

	private final File rootDir;

	private int currentProgress = 0;

	/**
	 * Last value written to the bar; updates lower than this are ignored, so the bar only moves
	 * forward.
	 */
	private int lastProgress = 0;

	/**
	 * Incremented by progressOf on each prefix match and added to the slot value, so the bar
	 * creeps within one entry; reset when progress jumps past a slot.
	 */
	private int matchCount = 0;

	/**
	 * Index 0 is the root itself, then its children, then the other storage root's children; stays
	 * null when the root cannot be listed.
	 */
	private String[] pathList = null;

	private String typeLabel = null;

	/**
	 * 100 per pathList entry; a root with 4 children and no other storage gives 5 entries and 500.
	 */
	private int maxProgress = 0;

	PathScanTask(FileBrowser fileBrowser, File file) {
		browser = fileBrowser;
		rootDir = file;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// AsyncTask delivers Object[], so the params are copied into a File[]; each param must be
		// a File or the copy throws ArrayStoreException.
		return this.scanFiles(java.util.Arrays.copyOf(params, params.length, File[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showResult((Pair<Integer, Integer>) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		this.publishUpdate((ScanProgress[]) values);
	}

	void publishScanProgress(ScanProgress[] progress) {
		publishProgress(progress);
	}

	@Override
	protected void onPreExecute() {
		browser.busy = true;
		progressListener = new ScanProgressListener(this);
		browser.resultFilter = new ScanProgress(progressListener);
		browser.searchKeyword = browser.searchInput.getText().toString();
		// An empty result means no other storage root, so only the root's own children are listed.
		String storagePath = findStorageRoot(rootDir.getAbsolutePath());

		if (!TextUtils.isEmpty(storagePath)) {
			File[] pathFiles = rootDir.listFiles();
			File[] storageDirs = (new File(storagePath)).listFiles();
			// If the other root cannot be listed, only the root's children are used; if the root
			// cannot be listed, pathList stays null and maxProgress stays 0.
			if (storageDirs != null && pathFiles != null) {
				pathList = new String[pathFiles.length + storageDirs.length + 1];
			} else if (pathFiles != null) {
				pathList = new String[pathFiles.length + 1];
			}

			if (pathList != null) {
				pathList[0] = rootDir.getAbsolutePath();
				maxProgress = pathList.length * 100;
				int max = 0;
				for (int i = 1; i < pathFiles.length + 1; i++) {
					pathList[i] = pathFiles[i - 1].getAbsolutePath();
					// max ends as the number of root children, so the storage entries are placed
					// right after them.
					max = i;
				}
				if (storageDirs != null) {
					for (int i = 1; i < storageDirs.length + 1; i++) {
						pathList[i + max] = storageDirs[i - 1]
								.getAbsolutePath();
					}
				}
			}
		} else {
			File[] pathFiles = rootDir.listFiles();
			if (pathFiles != null) {
				pathList = new String[pathFiles.length + 1];
				pathList[0] = rootDir.getAbsolutePath();
				maxProgress = pathList.length * 100;
				for (int i = 1; i < pathFiles.length + 1; i++) {
					pathList[i] = pathFiles[i - 1].getAbsolutePath();
				}
			}
		}
		// An index of 0 or less uses the generic file string as the label in result messages.
		if (browser.searchTypeIndex > 0) {
			typeLabel = browser.typeLabels[browser.searchTypeIndex];
		} else {
			typeLabel = browser.getString(R.string.file);
		}
		browser.searchProgress.setMax(maxProgress);
	}

	/**
	 * Sleeps 100 ms, searches the first given path, and appends matches from another storage root
	 * when one exists, using an empty list if that search throws. It stores the combined array in
	 * searchResults and returns the match count paired with loadFiles' return value, or null when
	 * there is no result list.
	 */
	protected Pair<Integer, Integer> scanFiles(File... paths) {
		File[] resultList = null;
		try {
			Thread.sleep(100);
		} catch (Exception ex) {
			Logger.e(ex);
		}
		resultList = browser.fileHelper.listFilesBySizeAndType(paths[0],
				browser.searchKeyword, browser.searchTypeIndex,
				browser.searchSizeIndex, browser.resultFilter);
		// The other storage root is looked up again, with the same rootDir, as in onPreExecute.
		String storagePath = findStorageRoot(rootDir.getAbsolutePath());
		if (!TextUtils.isEmpty(storagePath)) {
			File pathFile = new File(storagePath);
			File[] pathFiles = null;
			try {
				pathFiles = browser.fileHelper.listFilesBySizeAndType(
						pathFile, browser.searchKeyword,
						browser.searchTypeIndex, browser.searchSizeIndex,
						browser.resultFilter);
			} catch (Exception ex) {
				ex.printStackTrace();
				pathFiles = new File[] {};
			}
			File[] tempFiles = new File[resultList.length + pathFiles.length];
			System.arraycopy(resultList, 0, tempFiles, 0, resultList.length);
			System.arraycopy(pathFiles, 0, tempFiles, resultList.length,
					pathFiles.length);
			resultList = tempFiles;
		}
		if (resultList != null) {
			browser.searchResults = resultList;
			int count = resultList.length;
			int childCount = browser.loadFiles(browser.searchResults);
			return new Pair<Integer, Integer>(count, childCount);
		}
		return null;
	}

	/**
	 * On a non-null result, fills the bar to maxProgress, shows the match count with the type
	 * label, and sends message 7050 carrying the pair's second value; null changes nothing.
	 */
	protected void showResult(Pair<Integer, Integer> result) {
		if (result != null) {
			if (pathList != null && browser.searchProgress != null) {
				browser.searchProgress.setProgress(100 * pathList.length);
			}
			String hint = browser.getString(R.string.title_hint_result,
					result.first, typeLabel);
			browser.resultMessage.setText(hint);
			browser.handler.sendMessage(browser.handler.obtainMessage(7050,
					result.second));
		}
	}

	/**
	 * For a ready item, its path becomes a progress value that is applied only if not below
	 * lastProgress and below the last slot, which showResult fills. With 5 entries a path under
	 * pathList[2] gives 200 plus matchCount, applied while under 400. The path is shown either
	 * way; a not-ready item shows its error code instead.
	 */
	protected void publishUpdate(final ScanProgress... progressArray) {
		if (progressArray != null && progressArray.length > 0
				&& progressArray[0].isReady()) {
			currentProgress = progressOf(progressArray[0].getPath());
			if (lastProgress <= currentProgress
					&& currentProgress < maxProgress - 100) {
				// A rise of more than 100 means the scan reached a later slot, so the within-slot
				// counter starts over.
				if (currentProgress - lastProgress > 100) {
					matchCount = 0;
				}
				lastProgress = currentProgress;
				browser.searchProgress.setProgress(lastProgress);
			}
			browser.searchingMessage.setText(progressArray[0]
					.getPath());
		} else {
			String hint = browser.getString(R.string.title_hint_result,
					progressArray[0].getErrorCode(), typeLabel);
			browser.resultMessage.setText(hint);
		}
	}

	// Maps a scanned path to a progress value based on the top-level entry it lies under.
	private int progressOf(String path) {
		// The root maps to 100; otherwise the first prefix match decides the slot, so a path under
		// pathList[3] gives 300 plus matchCount. With no match i equals pathList.length, giving
		// maxProgress plus matchCount, which publishUpdate ignores.
		if (TextUtils.isEmpty(path) || pathList == null) {
			return 0;
		}
		if (path.equals(pathList[0])) {
			return 100;
		}
		int i = 1;
		for (; i < pathList.length; i++) {
			if (path.startsWith(pathList[i])) {
				matchCount++;
				break;
			}
		}
		return i * 100 + matchCount;
	}

	// Looks for another storage root that does not overlap the given directory.
	private String findStorageRoot(String dir) {
		// Four environment variables are checked in a fixed order; the first available root that
		// neither contains dir nor is contained in it, compared as plain substrings, is taken.
		String internalStorage = System
				.getenv("INTERNAL_STORAGE");
		String external2Storage = System
				.getenv("EXTERNAL_STORAGE2");
		String external3Storage = System
				.getenv("EXTERNAL_FLASH_STORAGE");
		String externalStorage = System
				.getenv("SECONDARY_STORAGE");
		boolean isInterval = com.tormelin.changdulib.util.FileUtil.FileStorage
				.isStorageAvailable(internalStorage);
		boolean isExternal2 = com.tormelin.changdulib.util.FileUtil.FileStorage
				.isStorageAvailable(external2Storage);
		boolean isExternal3 = com.tormelin.changdulib.util.FileUtil.FileStorage
				.isStorageAvailable(external3Storage);
		boolean isExternal = com.tormelin.changdulib.util.FileUtil.FileStorage
				.isStorageAvailable(externalStorage);
		if (isInterval && !internalStorage.contains(dir)
				&& !dir.contains(internalStorage)) {
			externalStorage = internalStorage;
		} else if (isExternal2 && !external2Storage.contains(dir)
				&& !dir.contains(external2Storage)) {
			externalStorage = external2Storage;
		} else if (isExternal3 && !external3Storage.contains(dir)
				&& !dir.contains(external3Storage)) {
			externalStorage = external3Storage;
		} else if (isExternal && !externalStorage.contains(dir)
				&& !dir.contains(externalStorage)) {
			externalStorage = externalStorage;
		} else {
			externalStorage = "";
		}
		// StorageLocator is used only when no environment root qualifies; primary wins if it
		// qualifies, else the secondary.
		if (TextUtils.isEmpty(externalStorage)) {
			try {
				StorageLocator storage = StorageLocator.getInstance();
				if (storage != null) {
					StorageLocator.StoragePath primary = storage
							.getPrimaryStorage();
					StorageLocator.StoragePath secondary = storage
							.getSecondaryStorage();
					if (primary != null) {
						String path = primary.getPath();
						if (!TextUtils.isEmpty(path) && !path.contains(dir)
								&& !dir.contains(path)) {
							externalStorage = path;
						}
					}
					if (TextUtils.isEmpty(externalStorage) && secondary != null) {
						String path = secondary.getPath();
						if (!TextUtils.isEmpty(path) && !path.contains(dir)
								&& !dir.contains(path)) {
							externalStorage = path;
						}
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// As a last resort, /storage/sdcard0 and /storage/sdcard1 are swapped case-insensitively
		// and returned only if isStorageAvailable accepts the swap; otherwise the empty result
		// stands.
		if (TextUtils.isEmpty(externalStorage)) {
			String path = "";
			if (dir.equalsIgnoreCase("/storage/sdcard0"))
				path = "/storage/sdcard1";
			if (dir.equalsIgnoreCase("/storage/sdcard1"))
				path = "/storage/sdcard0";
			if (com.tormelin.changdulib.util.FileUtil.FileStorage.isStorageAvailable(path)) {
				return path;
			}
		}
		return externalStorage;
	}

}

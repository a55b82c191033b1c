/*
 * Searches a root folder and, when findStorageRoot finds one, a second storage root, showing
 * progress in the browser. onPreExecute runs first on the UI thread: it reads the search text,
 * builds pathList and sets the progress maximum. doInBackground runs listFilesBySize on each root
 * with the shared ScanProgress. That object's setPath and setErrorCode calls reach updateProgress
 * through the listener and publishProgress. onPostExecute stores the combined results and sends
 * 7050 to the browser's handler.
 */
package com.tormelin.browser.filebrowser;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.fenlevel.pandreader.R;

import java.io.File;

class FileScanTask extends AsyncTask<File, ScanProgress, File[]>
{
	final FileImageBrowser browser;
	private final File rootDirectory;
	/**
	 * Progress value of the latest reported path, from computeMatchScore.
	 */
	private int matchScore = 0;
	/**
	 * Highest value shown so far; the bar is only set when a score is at least this, so it never
	 * moves back.
	 */
	private int bestScore = 0;
	/**
	 * Count of paths matched under top-level entries. It is added as a small offset inside an
	 * entry's 100-wide band and reset when progress jumps by more than one band.
	 */
	private int matchCount = 0;
	/**
	 * Root path at index 0, then the root's top-level entries, then the second root's; an entry's
	 * index sets its progress band.
	 */
	private String[] pathList = null;
	private String typeLabel = null;
	private BrowserCallback progressListener;
	/**
	 * 100 per pathList entry, or 0 when no listing was possible.
	 */
	private int totalProgress = 0;

	FileScanTask(FileImageBrowser browser, File file)
	{
		this.browser = browser;
		rootDirectory = file;
	}

	@Override
	protected File[] doInBackground(File... files)
	{
		return scanFiles(files);
	}

	@Override
	protected void onPostExecute(File[] result)
	{
		showResults(result);
	}

	@Override
	protected void onProgressUpdate(ScanProgress... values)
	{
		updateProgress(values);
	}

	// Lets the progress listener publish progress through this task.
	void publishScanProgress(ScanProgress progress)
	{
		publishProgress(progress);
	}

	@Override
	protected void onPreExecute()
	{
		browser.busy = true;
		progressListener = new FileScanProgressListener(this);
		// The shared ScanProgress must exist before doInBackground passes browser.selectedBook to
		// the scanner.
		browser.selectedBook = new ScanProgress(progressListener);
		browser.searchText = browser.searchInput.getText().toString();
		String other = findStorageRoot(rootDirectory.getAbsolutePath());
		if (!TextUtils.isEmpty(other))
		{
			File[] primary = rootDirectory.listFiles();
			File[] secondary = new File(other).listFiles();
			// If only the second root fails to list, just the first root's entries are counted. If
			// the first root fails, pathList stays null and the maximum stays 0.
			if (secondary != null && primary != null)
				pathList = new String[primary.length + secondary.length + 1];
			else if (primary != null)
				pathList = new String[primary.length + 1];

			if (pathList != null) 
			{
				pathList[0] = rootDirectory.getAbsolutePath();
				// Example: 3 entries in the root and 2 in the second root give 6 slots and a
				// maximum of 600.
				totalProgress = pathList.length * 100;

				int lastIndex = 0;
				for (int i = 1; i < primary.length + 1; i++)
				{
					pathList[i] = primary[i - 1].getAbsolutePath(); 
					lastIndex = i;
				}
				// The second root's entries are placed after lastIndex, the last slot used by the
				// first root.
				if (secondary != null)
					for (int j = 1; j < secondary.length + 1; j++) 
						pathList[j + lastIndex] = secondary[j - 1].getAbsolutePath(); 
			}
		}
		else
		{
			File[] primary = rootDirectory.listFiles(); 
			if (primary != null) 
			{
				pathList = new String[primary.length + 1];
				pathList[0] = rootDirectory.getAbsolutePath();
				totalProgress = pathList.length * 100;
				for (int i = 1; i < primary.length + 1; i++)
					pathList[i] = primary[i - 1].getAbsolutePath(); 
			}
		}

		// Index 0 means no type filter, so the generic file label is used in the count text.
		if (browser.imageTypeIndex > 0) 
			typeLabel = browser.resultNames[browser.imageTypeIndex];
		else
			typeLabel = browser.getString(R.string.file);
		browser.progressBar.setMax(totalProgress);
	}

	protected File[] scanFiles(File... file)
	{
		try
		{
			// An interruption of this pause is logged and the scan still goes on.
			Thread.sleep(100);
		} catch (Exception e) {
			Logger.e(e);
		}
		// Only file[0] is scanned as the first root, so execute needs at least one File.
		File[] primary = browser.fileScanner.listFilesBySize(file[0], browser.searchText, browser.imageTypeIndex, browser.sizeFilterIndex, browser.selectedBook);
		// The second root is looked up again with the same rule as in onPreExecute, so both
		// normally agree.
		String otherPath = findStorageRoot(rootDirectory.getAbsolutePath());
		File[] result;
		if (!TextUtils.isEmpty(otherPath))
		{
			File secondaryDir = new File(otherPath);
			File[] secondary;
			try
			{
				// A failure on the second root is printed and counted as no results, keeping the
				// first root's files.
				secondary = browser.fileScanner.listFilesBySize(secondaryDir, browser.searchText, browser.imageTypeIndex, browser.sizeFilterIndex, browser.selectedBook);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				secondary = new File[0];
			}
			// The first root's results come first, then the second root's.
			result = new File[primary.length + secondary.length];
			System.arraycopy(primary, 0, result, 0, primary.length);
			System.arraycopy(secondary, 0, result, primary.length, secondary.length);
		}
		else
			result = primary;
		return result;
	}

	protected void showResults(File[] result)
	{
		// A null result updates nothing and sends no message.
		if (result != null)
		{
			browser.searchResults = result;
			// Fills the bar to its maximum once scanning ends.
			if (pathList != null && browser.progressBar != null)
				browser.progressBar.setProgress(pathList.length * 100);
			browser.countView.setText(browser.getString(R.string.title_hint_result, result.length, typeLabel));
			browser.handler.sendEmptyMessage(7050);
		}
	}

	protected void updateProgress(ScanProgress... currentBook)
	{
		// A ScanProgress that is not ready carries an error code, which is shown in place of the
		// result count.
		if (currentBook == null || currentBook.length <= 0 || !currentBook[0].isReady())
		{
			browser.countView.setText(browser.getString(R.string.title_hint_result, currentBook[0].getErrorCode(), typeLabel));
			return;
		}

		matchScore = computeMatchScore(currentBook[0].getPath());
		// Example: with a maximum of 600, a score of 520 is ignored because it is not below 500,
		// so the last band is left for completion.
		if (bestScore <= matchScore && matchScore < totalProgress - 100) 
		{ 
			// Example: best 105, new 310; the gap of 205 resets the count.
			if (matchScore - bestScore > 100) 
				matchCount = 0; 

			bestScore = matchScore; 
			browser.progressBar.setProgress(bestScore);
		}
		// The current path is shown even when the bar does not move.
		browser.sortView.setText(currentBook[0].getPath());
	}

	// Progress value of a scanned path: 100 per top-level entry it lies under.
	private int computeMatchScore(String path)
	{
		int score = 0;
		if (!TextUtils.isEmpty(path) && pathList != null)
		{
			int i = 1;
			// The root itself scores 100. After 4 earlier matches, a path under pathList[2] raises
			// the count to 5 and scores 205.
			if (!path.equals(pathList[0])) 
			{
				for (; i < pathList.length; i++)
				{
					if (path.startsWith(pathList[i])) 
					{
						matchCount++;
						break;
					}
				}
				// A path under no entry leaves i at pathList.length, and updateProgress ignores a
				// score that high.
				score = i * 100 + matchCount;
			}
			else
				score = 100;
		}

		return score;
	}

	// Looks for another storage root that does not overlap the given directory; empty if none.
	private String findStorageRoot(String searchDir)
	{
		// A candidate counts only when it is available and neither its path nor searchDir contains
		// the other.
		String internal = System.getenv("INTERNAL_STORAGE");
		String external = System.getenv("EXTERNAL_STORAGE2"); 
		String external2 = System.getenv("EXTERNAL_FLASH_STORAGE");
		String external3 = System.getenv("SECONDARY_STORAGE");
		boolean available1 = FileUtil.FileStorage.isStorageAvailable(internal);
		boolean available2 = FileUtil.FileStorage.isStorageAvailable(external);
		boolean available3 = FileUtil.FileStorage.isStorageAvailable(external2);
		boolean available4 = FileUtil.FileStorage.isStorageAvailable(external3);
		// Internal storage is kept unless it is unavailable or overlaps; otherwise the first
		// suitable of the other three variables is taken, in order.
		String other = internal;
		if (!available1 || (internal.contains(searchDir) || searchDir.contains(internal)))
		{
			if (available2 && !external.contains(searchDir) && !searchDir.contains(external)) 
				other = external;
			else if (available3 && !external2.contains(searchDir) && !searchDir.contains(external2)) 
				other = external2;
			else if (available4 && !external3.contains(searchDir) && !searchDir.contains(external3)) 
				other = external3;
			else
				other = ""; 
		}

		// Next fallback: StorageLocator's primary path, then its secondary, under the same overlap
		// rule. An exception is printed and leaves the result empty.
		if (TextUtils.isEmpty(other))
		{
			try
			{
				StorageLocator locator = StorageLocator.getInstance();
				if (locator != null)
				{
					StorageLocator.StoragePath primary = locator.getPrimaryStorage();
					StorageLocator.StoragePath secondary = locator.getSecondaryStorage();
					if (primary != null)
					{
						String path = primary.getPath();
						if (!TextUtils.isEmpty(path) && !path.contains(searchDir) && !searchDir.contains(path)) 
							other = path;
					}
					if (TextUtils.isEmpty(other) && secondary != null)
					{
						String path = secondary.getPath();
						if (!TextUtils.isEmpty(path) && !path.contains(searchDir) && !searchDir.contains(path)) 
							other = path;
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		// Last fallback: /storage/sdcard0 and /storage/sdcard1 map to each other when the other
		// one is available.
		if (TextUtils.isEmpty(other))
		{
			String sdcard1 = "";
			if (searchDir.equalsIgnoreCase("/storage/sdcard0")) 
				sdcard1 = "/storage/sdcard1";
			if (searchDir.equalsIgnoreCase("/storage/sdcard1")) 
				sdcard1 = "/storage/sdcard0";
			if (FileUtil.FileStorage.isStorageAvailable(sdcard1)) 
				other = sdcard1;
		}
		return other;
	}
}

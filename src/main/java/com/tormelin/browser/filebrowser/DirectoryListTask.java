/*
 * Lists one directory off the UI thread and reports the result. doInBackground turns its arguments
 * into a File array and calls scanFiles. scanFiles lists the first path through the browser's
 * fileHelper with the current searchMode, stores the array in browser.searchResults and returns
 * browser.loadFiles's count. onPostExecute then posts that count to browser.handler.
 */
package com.tormelin.browser.filebrowser;

import android.os.AsyncTask;

import java.io.File;

/**
 * Lists one directory in the background and reports its count to the handler.
 */
class DirectoryListTask extends AsyncTask {

	final FileBrowser browser;
	
	DirectoryListTask(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Arrays.copyOf with File[].class turns the Object varargs into a File array. It throws
		// ArrayStoreException if an element is not a File.
		return this.scanFiles(java.util.Arrays.copyOf(params, params.length, File[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		this.showScanResult((Integer) result);
	}

	protected Integer scanFiles(File... paths) {
		// Set from the worker thread, not reset here.
		browser.busy = true;
		// Only paths[0] is listed, so calling execute with no path throws
		// ArrayIndexOutOfBoundsException.
		browser.searchResults = browser.fileHelper.listFilesByFilter(paths[0], 0,
				browser.searchMode);
		if (browser.searchResults == null) {
			// Null listing becomes empty so countFiles and later readers see an array.
			browser.searchResults = new File[] {};
		}
		return browser.loadFiles(browser.searchResults);
	}

	protected void showScanResult(Integer result) {
		// Message 7040 carries the count to the browser's handler.
		browser.handler.sendMessage(browser.handler
				.obtainMessage(7040, result));
	}
	
}

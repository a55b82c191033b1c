/*
 * Runs BookFileUtil.checkBookFiles on the activity's cacheDir and fileFilter off the UI thread,
 * ignoring the File arguments. Back on the UI thread, refreshOnResume is called only when the
 * check returns true and the initial load has finished.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

import java.io.File;

class ShelfLoadTask extends AsyncTask<File,Void,Boolean>
{
	final BookShelfActivity activity;

	ShelfLoadTask(BookShelfActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(File... arg) {
		return refreshShelf(arg);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onResult(result);
	}

	protected Boolean refreshShelf(File... arg) {
		return BookFileUtil.checkBookFiles(activity.cacheDir, activity.fileFilter);
	}

	protected void onResult(Boolean result) {
		if (activity.isInitialLoaded && result) {
			activity.refreshOnResume();
		}
	}
}

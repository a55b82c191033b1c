/*
 * Moves every selected book into the folder named by fileKey on a background thread. A waiting
 * indicator is shown before the move, and the shelf UI is restored afterwards.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;

/**
 * 对选定项目应用批量任务
 */
class ShelfBatchTask extends AsyncTask<Void, Integer, Boolean> {

	final BookShelfActivity activity;
	
	private final String fileKey;
	
	ShelfBatchTask(BookShelfActivity activity, String fileKey) {
		this.activity = activity;
		
		this.fileKey = fileKey;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.showWaiting(1);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// selectedBooks is read from the background thread and cleared only after every book is
		// moved, so the selection is empty by the time finishApply runs.
		for (int i = 0; i < activity.selectedBooks.size(); i++) {
			activity.moveBookToClass(activity.selectedBooks.get(i), fileKey);
		}
		
		activity.selectedBooks.clear();
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		finishApply(result);
	}
	
	/**
	 * Runs on the UI thread. It refreshes the data, leaves edit mode, redraws the tiles and
	 * re-enables touch, and only then hides the waiting indicator.
	 */
	protected void finishApply(Boolean result) {
		super.onPostExecute(result);
		
		activity.refreshAfterEdit(true);
		activity.enterEditMode(false);
		activity.refreshTiles();
		activity.suppressTouch = false;
		
		activity.hideWaiting();
	}
	
}

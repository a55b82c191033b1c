/*
 * Opens the book reader off the UI thread and reports to the activity's handler which source was
 * used.
 */
package com.tormelin.bookread.text;

import android.os.AsyncTask;

import com.tormelin.changdulib.reader.IndexedBookReader;

class LoadBookTask extends AsyncTask<Void, Void, Boolean> {
	final TextViewerActivity activity;
	private final boolean showFirst;
	private final String primaryUrl;
	private final String secondaryUrl;

	LoadBookTask(TextViewerActivity activity, boolean showFirst, String primaryUrl, String secondaryUrl) {
		this.activity = activity;
		this.showFirst = showFirst;
		this.primaryUrl = primaryUrl;
		this.secondaryUrl = secondaryUrl;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		return loadInBackground(voids);
	}
	
	protected Boolean loadInBackground(Void... v) {
		// With showFirst, the primary URL is opened and message 100015 is sent; otherwise the
		// secondary URL is opened and message 100005 is sent. Both messages go out from the
		// background thread.
		if (showFirst)
		{
			activity.bookReader = new IndexedBookReader(primaryUrl, 0);
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(100015);
			}
		}
		else {
			activity.bookReader = new IndexedBookReader(secondaryUrl, 0);
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(100005);
			}

		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		handleResult(result);
	}

	protected void handleResult(Boolean result) {
		super.onPostExecute(result);
        // The result is always true, so message 1 is sent exactly when a load was pending. The
        // flag is cleared first, so the message is not sent a second time.
        if (result && activity.loadPending)
        {
        	activity.loadPending = false;
        	if(activity.handler != null)
        		activity.handler.sendEmptyMessage(1);
        }
	}
}

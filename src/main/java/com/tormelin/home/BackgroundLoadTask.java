/*
 * Background task that runs DefaultBooksInitializer.loadOnlineBooks off the main thread. When it
 * reports true, it refreshes the shelf activity that HomeShelfFilter finds in the ActivityStack.
 */
package com.tormelin.home;

import android.os.AsyncTask;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.helper.init.DefaultBooksInitializer;

/**
 * Loads the default online books (8002) in the background, then refreshes the shelf.
 */
class BackgroundLoadTask extends AsyncTask<Void, Void, Boolean> {
	final Changdu owner;

	BackgroundLoadTask(Changdu owner) {
		this.owner = owner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return Boolean.valueOf(DefaultBooksInitializer.loadOnlineBooks());
	}

	@Override
	protected void onPostExecute(Boolean loaded) {
		// Never null, because doInBackground always returns Boolean.valueOf.
		if (loaded.booleanValue()) {
			// If no activity matches, null fails the instanceof check and nothing is refreshed.
			BaseActivity shelf = ActivityStack.getInstance().findActivity(new HomeShelfFilter(owner));
			if (shelf instanceof BookShelfActivity) {
				((BookShelfActivity) shelf).requestRefresh();
			}
		}
	}
}

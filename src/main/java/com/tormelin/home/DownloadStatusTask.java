package com.tormelin.home;

import android.os.AsyncTask;
import android.view.View;

import com.tormelin.database.BookDatabase;
import com.tormelin.zone.personal.MessageMetaDBHelper;

/**
 * Counts the unread messages for the chat bubble and shows the number on it.
 */
class DownloadStatusTask extends AsyncTask<Void, Void, Integer> {
	final Changdu owner;

	DownloadStatusTask(Changdu owner) {
		this.owner = owner;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		MessageMetaDBHelper helper = BookDatabase.getMessageHelper();
		// Without a helper the count is zero, which hides the bubble.
		return Integer.valueOf(helper != null ? helper.countNoRead() : 0);
	}

	@Override
	protected void onPostExecute(Integer count) {
		// With no bubble view the count is dropped. A count of zero hides the bubble.
		if (owner.floatText != null) {
			owner.floatText.setText(String.valueOf(count));
			owner.floatText.setVisibility(count.intValue() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}

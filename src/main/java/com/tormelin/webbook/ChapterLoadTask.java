/*
 * Downloads one chapter's content on a background thread. Back on the UI thread, it reloads that
 * chapter's database row by position, hands the row to the owner's activity to open, and hides the
 * waiting indicator.
 */
package com.tormelin.webbook;

import android.os.AsyncTask;

import com.tormelin.database.BookDatabase;
import com.tormelin.webbook.pojo.DbWebChapter;

class ChapterLoadTask extends AsyncTask<Object, Object, Object> {
	final ChapterItemClickListener owner;
	private final DbWebChapter chapter;

	private final int position;

	ChapterLoadTask(ChapterItemClickListener owner, DbWebChapter chapter, int position) {
		this.owner = owner;
		this.chapter = chapter;
		this.position = position;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadChapter();
	}

	@Override
	protected void onPostExecute(Object result) {
		onChapterLoaded((Boolean) result);
	}

	/**
	 * Always reports true, whether or not the fetch stored anything. The varargs parameter is
	 * never read.
	 */
	protected Boolean downloadChapter(Integer... integers) {
		WebBookManager.INSTANCE.fetchChapterContent(owner.activity.siteId, owner.activity.bookId, chapter.webChp);
		return true;
	}

	protected void onChapterLoaded(Boolean result) {
		super.onPostExecute(result);

		DbWebChapter newChapter = BookDatabase.getInstance().getChapter(owner.activity.bookId, owner.activity.siteId, position);
		if (chapter != null) {
			owner.activity.openChapter(newChapter);
			owner.activity.hideWaiting();
		}
	}
}

/*
 * Handles the confirm button of a bookmark-name dialog: it saves a bookmark at the stored book
 * position under the typed name and reports the outcome through the optional Callback.
 */
package com.tormelin;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tormelin.changdulib.parser.ndb.Callback;

class BookmarkClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final EditText inputField;
	private final String bookName;
	private final long position;
	private final float progress;
	private final int chapterIndex;
	private final Callback callback;
	BookmarkClickListener(BaseActivity activity, EditText inputField, String bookName, long position, float progress, int chapterIndex, Callback callback) {
		this.activity = activity;
		this.inputField = inputField;
		this.bookName = bookName;
		this.position = position;
		this.progress = progress;
		this.chapterIndex = chapterIndex;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String bookmarkName = inputField.getText().toString().trim();
		// A blank or whitespace-only name is ignored and no callback fires. addBookmark returning
		// 1 calls onResult(1), -1 calls onError, and any other value reports nothing.
		if (bookmarkName.length() != 0) {
			int ret = activity.addBookmark(bookName, bookmarkName, position, progress, chapterIndex);
			if (callback != null) {
				if (ret == 1)
					callback.onResult(Integer.valueOf(1));
				else if (ret == -1) {
					callback.onError();
				}
			}
		}
		return;
	}
}

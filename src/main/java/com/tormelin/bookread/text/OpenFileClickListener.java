/*
 * Hands the current book's file to the file browser and then hides the menu.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowserHelper;

import java.io.File;

class OpenFileClickListener implements View.OnClickListener {
	final TextViewerActivity activity;
	OpenFileClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The path source is chosen in order: bookId, then netBookId, then filePath. Only the
		// first non-empty one is tried.
		if (!TextUtils.isEmpty(activity.bookId)) {
			String path = activity.getBookPath(
					activity.bookId,
					"");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				FileBrowserHelper.newInstance(activity).openFile(file);
				// bookFilePending is cleared only when a file was actually handed over; an empty
				// resolved path leaves it set.
				activity.bookFilePending = false;
			}
		} else if (!TextUtils.isEmpty(activity.netBookId)) {
			String path = activity.getBookPath(
					activity.netBookId,
					"");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				FileBrowserHelper.newInstance(activity).openFile(file);
				activity.bookFilePending = false;
			}
		} else if (!TextUtils.isEmpty(activity.filePath)) {
			File file = new File(
					activity.filePath);
			FileBrowserHelper.newInstance(activity).openFile(file);
			activity.bookFilePending = false;
		}
		
		activity.hideMenu();
	}
}

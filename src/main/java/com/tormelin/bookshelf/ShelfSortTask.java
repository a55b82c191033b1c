/*
 * Sorts the activity's bookList in place using the current book sort type, then posts mainHandler
 * message 0.
 */
package com.tormelin.bookshelf;

import java.util.Collections;

import com.tormelin.browser.sort.FileListHandle;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.FileUtil.FileStorage;
import com.tormelin.payment.PaymentTask;
import com.tormelin.setting.ReadSettings;

/**
 * 排序任务
 */
class ShelfSortTask extends PaymentTask {
	
	final ShelfSortDialogListener sortDialog;
	
	ShelfSortTask(ShelfSortDialogListener sortDialog) {		
		this.sortDialog = sortDialog;
	}

	@Override
	public void run() {
		int bookSortMode = ReadSettings.getInstance().getSortType();
		FileListHandle comparator = null;
		try {
			// Replaces "书架" in the current folder with the storage root path before building the
			// sorter.
			comparator = FileBrowserHelper.createSorter(sortDialog.activity.currentFolder.replace("书架", FileStorage.getRootPath()), bookSortMode);
			Collections.sort(sortDialog.activity.bookList, comparator);
		} catch (Exception ex) {
			Logger.e(ex);
		} finally {
			if (null != comparator)
				comparator.release();
		}
		
		sortDialog.activity.mainHandler.sendMessage(sortDialog.activity.mainHandler.obtainMessage(0));
	}
	
}

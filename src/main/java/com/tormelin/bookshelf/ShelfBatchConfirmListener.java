package com.tormelin.bookshelf;

import android.content.DialogInterface;

/**
 * 批量操作【确定】按钮监听器
 */
class ShelfBatchConfirmListener implements DialogInterface.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfBatchConfirmListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The current selection is deleted in the background.
		activity.startDownloadTask(activity.selectedBooks);
	}
	
}

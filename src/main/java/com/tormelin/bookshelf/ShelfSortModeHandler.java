/*
 * On every message, sorts the list with the option at the fixed position in dragHelper's sort
 * options; the position must be a valid index into that array.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 排序方式控制器
 */
class ShelfSortModeHandler extends Handler {
	
	final BookShelfActivity activity;
	
	private final int position;
	
	ShelfSortModeHandler(BookShelfActivity activity, int position) {
		this.activity = activity;
		
		this.position = position;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.sortList(activity.dragHelper.getSortOptions()[position]);
	}

}

/*
 * Dialog button handler that only dismisses the dialog it was clicked in, with no change to shelf
 * state.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

/**
 * 对话框关闭监听器
 */
class ShelfDialogDismissButton implements DialogInterface.OnClickListener {
	
	final BookShelfActivity activity;
	
	ShelfDialogDismissButton(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}

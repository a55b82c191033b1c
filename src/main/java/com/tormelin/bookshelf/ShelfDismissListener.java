/*
 * Reacts to dialog dismissal with no action, so closing a dialog leaves shelf state unchanged.
 */
package com.tormelin.bookshelf;

import android.content.DialogInterface;

/**
 * 对话框消失监听器
 */
class ShelfDismissListener implements DialogInterface.OnDismissListener {

	final BookShelfActivity activity;
	
	ShelfDismissListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onDismiss(DialogInterface d) {
	}
	
}

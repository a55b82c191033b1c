/*
 * Hides the popup menu and then opens the activity's managed dialog with id 3100, in that order.
 */
package com.tormelin.bookshelf;

import android.view.View;

/**
 * 弹出对话框的点击监听器
 */
class ShelfDialogClickListener implements View.OnClickListener {

	final BookShelfActivity activity;
	
	ShelfDialogClickListener(BookShelfActivity activity) {		
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupMenu.hide(activity.activity, activity.wifiImage, false);
		activity.showDialog(3100);
	}
	
}

/*
 * Hides the popup menu and then opens FileBrowser with an explicit intent. The launch is the same
 * as in ShelfFileBrowserClickListener, with the menu closed first.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;

/**
 * 打开文件浏览器监听器
 */
class ShelfOpenFileBrowserListener implements View.OnClickListener {
	
	final BookShelfActivity activity;
	
	ShelfOpenFileBrowserListener(BookShelfActivity activity) {		
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.popupMenu.hide(activity.activity, activity.wifiImage, false);
		Intent intent = new Intent(activity, FileBrowser.class);
		activity.startActivity(intent);
	}

}

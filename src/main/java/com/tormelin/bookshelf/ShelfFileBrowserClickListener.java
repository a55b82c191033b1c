/*
 * Opens the FileBrowser activity on click through an explicit intent; unlike
 * ShelfOpenFileBrowserListener, it leaves the popup menu as it is.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;

/**
 * 文件浏览按钮点击监听器
 */
class ShelfFileBrowserClickListener implements View.OnClickListener {
    
	final BookShelfActivity activity;
	
	ShelfFileBrowserClickListener(BookShelfActivity activity) {		
	    this.activity = activity;
	}
    
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FileBrowser.class);
		activity.startActivity(intent);
	}
	
}

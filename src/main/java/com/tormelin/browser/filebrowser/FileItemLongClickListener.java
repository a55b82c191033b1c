/*
 * Handles long presses on list entries: a directory shows dialog 6030 and its position is stored
 * in browser.padding; a file is left unhandled.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
	
	final FileBrowser browser;
	
	FileItemLongClickListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// While busy the press is consumed by returning true, so nothing else reacts to it.
		if (browser.busy) {
			return true;
		}
		File target = null;
		if (browser.searchMode) {
			// In search mode each entry carries its full path; otherwise the path is rebuilt from
			// currentDir plus the entry name.
			target = new File(browser.displayItems.get(position).getPath());
		} else {
			target = new File(browser.currentDir.getAbsolutePath() + '/'
					+ browser.displayItems.get(position).getName());
		}
		if (target.isDirectory()) {
			browser.showDialog(6030);
			browser.padding = position;
			return true;
		}
		// Returning false leaves the long press on a file unconsumed.
		return false;
	}

}

/*
 * Opens the tapped list entry by its position through openItem, ignoring taps while the browser's
 * busy flag is set, as it is during a scan.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	
	final FileBrowser browser;
	
	FileItemClickListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (!browser.busy) {
			browser.openItem(position);
		}
	}

}

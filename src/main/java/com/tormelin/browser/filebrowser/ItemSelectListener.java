/*
 * Passes the chosen dialog item index to the adapter's sortItems, then dismisses; with no adapter
 * it only dismisses.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ItemSelectListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	ItemSelectListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (browser.adapter != null) {
			browser.adapter.sortItems(which);
		}
		dialog.dismiss();
	}

}

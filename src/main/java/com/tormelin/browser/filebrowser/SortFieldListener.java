/*
 * Stores the picked dialog index as searchSizeIndex, shows the matching sizeLabels entry in the
 * size text view, then dismisses; PathScanTask reads this index when scanning.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class SortFieldListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	SortFieldListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		browser.searchSizeIndex = which;
		browser.fileSizeText.setText(browser.sizeLabels[which]);
		dialog.dismiss();
	}

}

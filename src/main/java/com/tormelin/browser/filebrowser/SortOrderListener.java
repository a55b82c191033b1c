/*
 * Stores the picked index as searchTypeIndex, shows the matching typeLabels entry in the type text
 * view, then dismisses; PathScanTask uses this index for filtering and labels.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class SortOrderListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	SortOrderListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		browser.searchTypeIndex = which;
		browser.fileTypeText.setText(browser.typeLabels[which]);
		dialog.dismiss();
	}

}

/*
 * Dialog button handler that asks the browser's adapter to delete its selected items, then
 * dismisses the dialog.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class SelectionConfirmListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	SelectionConfirmListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		browser.adapter.deleteSelected();
		dialog.dismiss();
	}

}

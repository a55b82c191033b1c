/*
 * Dialog button handler that dismisses the dialog and does nothing else; its browser field is kept
 * but not read.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	DismissOnlyListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

/*
 * Dialog button handler that cancels rather than dismisses the dialog, so any cancel listener set
 * on that dialog also runs.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	DialogCancelListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

/**
 * Dialog button handler that cancels rather than dismisses, so any cancel listener also fires.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	CancelClickListener2(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}

/*
 * Dialog button handler whose only effect is to dismiss the dialog; the browser reference goes
 * unused.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class HideDialogListener implements DialogInterface.OnClickListener {

	final FileBrowser browser;

	HideDialogListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

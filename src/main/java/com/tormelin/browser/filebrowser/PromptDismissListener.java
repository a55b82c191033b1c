/*
 * Dialog button handler that just dismisses the dialog; the browser it holds is not used.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class PromptDismissListener implements DialogInterface.OnClickListener {
	
	final FileBrowser browser;
	
	PromptDismissListener(FileBrowser fileBrowser) {
		browser = fileBrowser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}

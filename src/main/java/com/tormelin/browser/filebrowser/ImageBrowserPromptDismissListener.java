/*
 * Closes the dialog with dismiss on any button press and leaves all browser state as it was.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserPromptDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserPromptDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}

/*
 * Dismisses the dialog when any of its buttons is pressed, with no other effect.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserSortDismissListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserSortDismissListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		dialog.dismiss();
	}
}

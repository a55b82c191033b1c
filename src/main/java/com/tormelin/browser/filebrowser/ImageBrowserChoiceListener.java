/*
 * Applies the pressed item index as a sort choice on the browser's adapter, if there is one, and
 * then closes the dialog.
 */
package com.tormelin.browser.filebrowser;

import android.content.DialogInterface;

class ImageBrowserChoiceListener implements DialogInterface.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserChoiceListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(DialogInterface dialog, int whichButton)
	{
		if (browser.adapter != null) 
			browser.adapter.sortItems(whichButton);
		dialog.dismiss();
	}
}

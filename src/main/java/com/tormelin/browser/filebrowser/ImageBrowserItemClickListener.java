/*
 * Opens the tapped item by position, but ignores taps while busy is set. The loaders set busy and
 * the handler's 7040 case clears it.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;
import android.widget.AdapterView;

class ImageBrowserItemClickListener implements AdapterView.OnItemClickListener
{
	final FileImageBrowser browser;

	ImageBrowserItemClickListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (!browser.busy) 
			browser.openItem(position);
	}
}

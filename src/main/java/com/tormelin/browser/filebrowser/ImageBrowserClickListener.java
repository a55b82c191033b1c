/*
 * Handles the browser's back and right-text buttons: back calls exitBrowser(true), right text
 * calls goBack. A click is ignored when AppHelper.checkState, given the view id and 1000, returns
 * false.
 */
package com.tormelin.browser.filebrowser;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class ImageBrowserClickListener implements View.OnClickListener
{
	final FileImageBrowser browser;

	ImageBrowserClickListener(FileImageBrowser browser)
	{
		this.browser = browser;
	}

	public void onClick(View view)
	{
		if (AppHelper.checkState(view.getId(), 1000))
		{
			switch (view.getId())
			{
			case R.id.common_back: {
				browser.exitBrowser(true);
				break;
			}
			case R.id.right_text: 
				browser.goBack();
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Opens the downloaded file through FileBrowserHelper, then finishes the stack activity returned
 * for DownloadDialogActivityFilter when AppHelper.isNotBookShelf returns true for it; a null
 * DownloadData makes the click do nothing.
 */
package com.tormelin;

import android.content.DialogInterface;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;

import java.io.File;

class DownloadDeleteRetryClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final DownloadData downloadData;
	DownloadDeleteRetryClickListener(BaseActivity activity, DownloadData downloadData) {
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (downloadData != null) {
			String filePath = downloadData.getFilePath();
			FileBrowserHelper.newInstance(activity).openFile(new File(filePath));
			// This filter excludes the same eight activity types as NonSystemActivityFilter, so
			// both listeners choose activities by the same rule.
			BaseActivity baseActivity = ActivityStack.getInstance().findActivity(new DownloadDialogActivityFilter(this));
			if (AppHelper.isNotBookShelf(baseActivity)) {
				baseActivity.finish();
			}
		}
	}
}

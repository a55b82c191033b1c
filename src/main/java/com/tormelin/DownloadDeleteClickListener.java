/*
 * On a dialog click, opens the downloaded file through FileBrowserHelper, then looks up an
 * activity on the ActivityStack that NonSystemActivityFilter accepts and finishes it when
 * AppHelper.isNotBookShelf returns true for it.
 */
package com.tormelin;

import android.content.DialogInterface;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;

import java.io.File;

class DownloadDeleteClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	private final DownloadData downloadData;
	DownloadDeleteClickListener(BaseActivity activity, DownloadData downloadData) {
		this.activity = activity;
		this.downloadData = downloadData;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		// With no DownloadData the click does nothing; the file is opened before any activity is
		// finished.
		if (downloadData != null) {
			String filePath = downloadData.getFilePath();
			FileBrowserHelper.newInstance(activity).openFile(new File(filePath));
			BaseActivity baseActivity = ActivityStack.getInstance().findActivity(new NonSystemActivityFilter(this));
			if (AppHelper.isNotBookShelf(baseActivity)) {
				baseActivity.finish();
			}
		}
	}
}

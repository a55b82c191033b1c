/*
 * Positive-button handler of the update dialog. A resultCode of 2 from the download store installs
 * the file already at filePath; any other code opens the download panel with the captured data.
 * When the companion-app checkbox is selected and info exists, it also starts
 * PushAppDownloadService with the app's id, link and package.
 */
package com.tormelin.m;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.tormelin.common.PushAppDownloadService;
import com.tormelin.download.DownloadData;
import com.tormelin.helper.AppHelper;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
	private final int resultCode;
	private final String filePath;
	private final DownloadData data;
	private final TextView checkApp;
	private final UpdateInfo info;
	final UpdateChecker checker;

	UpdateDialogClickListener(UpdateChecker checker, int resultCode,
			String filePath, DownloadData data, TextView checkApp,
			UpdateInfo info) {
		this.checker = checker;
		this.resultCode = resultCode;
		this.filePath = filePath;
		this.data = data;
		this.checkApp = checkApp;
		this.info = info;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (resultCode == 2) {
			AppHelper.installApk(checker.activity, filePath);
		} else {
			checker.startDownload(data);
		}

		// The checkbox can only become selected through the preselection rule or
		// CheckAppClickListener, and both are applied only for a matched app.
		if (checkApp.isSelected() && info != null) {
			Intent intentPush = new Intent(checker.activity,
					PushAppDownloadService.class);
			intentPush.putExtra("key_id", info.getId());
			intentPush.putExtra("key_url", info.getLink());
			intentPush.putExtra("key_package", info.getPackageId());
			checker.activity.startService(intentPush);
		}
	}
}

/*
 * Dialog button handler that closes the dialog, then binds DownloadManagerService and leaves
 * queuing its DownloadData to AddToShelfCallback once the connection is made.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormelin.common.ServiceController;

class AddToShelfListener implements DialogInterface.OnClickListener {
	private final DownloadData data;

	private final Activity activity;

	AddToShelfListener(Activity activity, DownloadData data) {
		this.activity = activity;
		this.data = data;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ServiceCallback callback = new AddToShelfCallback(this, data);
		// Binding with the application context keeps the service connection free of the Activity's
		// lifetime.
		ServiceController.getInstance().bindService(this.activity.getApplicationContext(),
				DownloadManagerService.class, null, callback, 1, true);
	}
}

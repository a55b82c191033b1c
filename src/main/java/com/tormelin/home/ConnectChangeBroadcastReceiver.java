/*
 * Overwrites the static ApplicationInit.isUnicomUser with DownloadHelper.isNetworkAvailable on
 * every broadcast it receives, whatever the intent's action.
 */
package com.tormelin.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.download.DownloadHelper;

/**
 * On a connectivity change, checks again whether the Unicom download path is available.
 */
public class ConnectChangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ApplicationInit.isUnicomUser = DownloadHelper.isNetworkAvailable();
	}
}

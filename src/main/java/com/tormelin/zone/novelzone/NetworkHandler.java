/*
 * Ends a chapter-list load that failed before a request could be made: it clears isLoading, hides
 * the waiting view and shows a toast.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;

import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.fenlevel.pandreader.R;

/**
 * Message 2: the request could not be made; the waiting ends with a network message.
 */
class NetworkHandler extends Handler {
	final ROChapterActivity activity;

	NetworkHandler(ROChapterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.isLoading = false;
			activity.hideWaiting();
			// With a connection the toast names a network error; without one it names a failed
			// connection.
			ToastUtil.show(DownloadHelper.isNetworkAvailable() ? R.string.network_error
					: R.string.common_message_netConnectFail);
		}
	}
}

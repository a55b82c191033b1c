/*
 * Fetches HastenActivity's urge info on a background thread. The encoded action url is downloaded,
 * the bytes are parsed into RequestUrgeInfoNdData, and the outcome goes to the activity's
 * uiHandler, which HastenUiHandler handles on the UI thread.
 */
package com.tormelin.bookread.text;

import java.io.InputStream;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlCodec;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadUtils;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;

/**
 * Loads the urge info from the action url, then tells uiHandler: 0 loaded, 1 failed.
 */
class HastenLoadThread extends Thread {

	final HastenActivity activity;

	HastenLoadThread(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		RequestUrgeInfoNdData data = null;
		try {
			InputStream is = DownloadHelper.create(DownloadUtils.DownloadType.get)
					.getStream(UrlCodec.encode(activity.ndActionUrl), -1);
			if (is != null) {
				data = new RequestUrgeInfoNdData(NdDataHelper.readBytes(is));
			}
		} catch (Exception e) {
			Logger.e(e);
		}
		// Only a parsed reply with resultState 10000 counts as loaded; urgeInfo is stored before
		// message 0 is sent, so the handler finds it when it runs.
		if (data != null && data.resultState == 10000) {
			activity.urgeInfo = data;
			activity.uiHandler.sendEmptyMessage(0);
		} else {
			// A failed download or parse leaves data null, so message 1 carries no text and the
			// handler shows its default failure string.
			activity.uiHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}
}

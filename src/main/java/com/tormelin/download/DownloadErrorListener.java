/*
 * Passes a failed engine session to the service's handleFailure, together with the session's
 * DownloadData, the error code and the id, then logs the exception.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.net.http.download.listener.OnErrorListener;

class DownloadErrorListener implements OnErrorListener {

	private final DownloadManagerService downloadService;
	
	DownloadErrorListener(DownloadManagerService downloadService) {
		this.downloadService = downloadService;
	}
	
	@Override
	public void onError(int downloadId, int code, Exception e) {
		DownloadData dl = DownloadManagerService.sessions.get(downloadId);
		downloadService.handleFailure(dl, code, downloadId);
		Logger.e(e);
	}

}

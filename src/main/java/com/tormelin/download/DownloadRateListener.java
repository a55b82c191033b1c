/*
 * Reports a session's rate to the service client through onStarted, capped at 1000, so a reported
 * 1500 arrives as 1000. It does nothing when there is no client or the id is unknown, and it logs
 * any exception from the client.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.net.http.download.listener.OnRateListener;

class DownloadRateListener implements OnRateListener {

	private final DownloadManagerService downloadService;
	
	DownloadRateListener(DownloadManagerService downloadService) {
		this.downloadService = downloadService;
	}
	
	@Override
	public void onRate(int downloadId, int rate) {
		if (downloadService.client == null)
			return;
		DownloadData dl = DownloadManagerService.sessions.get(downloadId);
		if (dl != null) {
			try {
				if (rate > 1000)
					rate = 1000;
				
				downloadService.client.onStarted(dl.getType(), dl.getCover(), rate);
			} catch (Exception e) {
				Logger.e(e);
			}
		}
	}

}

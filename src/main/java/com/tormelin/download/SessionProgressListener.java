/*
 * Engine progress callback: looks up the task of the session id in DownloadManagerService.sessions
 * and ignores ids that are not there, such as sessions already removed after a failure. Sizes are
 * stored first, then the service's client, if any, is told.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.net.http.download.listener.OnProgressListener;

/**
 * Stores byte counts on the tracked entry as strings, then reports them as numbers to the
 * callback.
 */
class SessionProgressListener implements OnProgressListener {

	private final DownloadManagerService downloadService;
	
	SessionProgressListener(DownloadManagerService downloadService) {
		this.downloadService = downloadService;
	}
	
	@Override
	public void onProgress(int downloadId, long downloadedSize, long totalSize) {
		// Only sessions registered by the service's launch step are in this map.
		DownloadData dl = DownloadManagerService.sessions.get(downloadId);
		if (dl != null) {
			// Sizes are updated even when no callback is registered, so the entry stays current
			// for later readers.
			dl.setCurrentSize(Long.toString(downloadedSize));
			dl.setTotalSize(Long.toString(totalSize));
			// Exceptions from the client are logged, so a failing client does not stop later
			// progress events.
			if (downloadService.client != null) {
				try {
					downloadService.client.onProgressDetail(dl.getType(), dl.getCover(), downloadedSize, totalSize);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
		}
	}

}

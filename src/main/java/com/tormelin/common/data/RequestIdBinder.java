/*
 * Progress listener for requestSync's download that stores the download's id in the handler's
 * requestId, so cancelPending can clear it.
 */
package com.tormelin.common.data;

import com.tormelin.download.DownloadUtils;

class RequestIdBinder implements DownloadUtils.ProgressListener {
	final NetRequestHandler handler;

	RequestIdBinder(NetRequestHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(int requestId) {
		handler.requestId = requestId;
	}
}

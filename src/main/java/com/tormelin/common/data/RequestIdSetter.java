/*
 * Plays the same role for requestPostWithRetry: each progress callback writes the download id into
 * the handler's requestId for cancelPending.
 */
package com.tormelin.common.data;

import com.tormelin.download.DownloadUtils;

class RequestIdSetter implements DownloadUtils.ProgressListener {
	final NetRequestHandler handler;

	RequestIdSetter(NetRequestHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onProgress(int requestId) {
		handler.requestId = requestId;
	}
}

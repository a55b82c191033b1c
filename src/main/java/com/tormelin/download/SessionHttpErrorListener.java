/*
 * Turns HTTP 4xx and 5xx errors from the engine into a task failure with code 5.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.network.download.engine.SessionListeners;

class SessionHttpErrorListener implements SessionListeners.HttpStatusListener {
	final DownloadManagerService service;

	SessionHttpErrorListener(DownloadManagerService service) {
		this.service = service;
	}

	@Override
	public void onHttpError(int sessionId, int httpStatus) {
		Logger.e("sessionId" + sessionId + ", httpStatus="
				+ httpStatus);
		// Integer division gives the status class: 404 yields 4, 503 yields 5, while 302 yields 3
		// and is only logged.
		if (httpStatus / 100 == 4 || httpStatus / 100 == 5) {
			DownloadData data = DownloadManagerService.sessions.get(sessionId);
			service.handleFailure(data, 5, sessionId);
		}
	}
}

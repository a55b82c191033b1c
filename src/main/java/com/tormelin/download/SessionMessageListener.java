/*
 * Keeps the latest engine message for a session as its task's description, replacing any earlier
 * one.
 */
package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;
import com.network.download.engine.SessionListeners;

class SessionMessageListener implements SessionListeners.MessageListener {
	final DownloadManagerService service;
	
	SessionMessageListener(DownloadManagerService service){
		this.service=service;
	}

	@Override
	public void onMessage(int sessionId, String message) {
		Logger.info(message);
		DownloadData data = DownloadManagerService.sessions
				.get(sessionId);
		if (data != null) {
			// DownloadFinishTask builds the file's final path from this description.
			data.setDescription(message);
		}

	}
}

/*
 * Engine completion callback: status 0 is finished on a background DownloadFinishTask, any other
 * status goes to the service's failure handling.
 */
package com.tormelin.download;

import com.network.download.engine.DownloadEngine;
import com.network.download.engine.SessionListeners;

class SessionCompleteListener implements SessionListeners.CompleteListener {
	final DownloadManagerService service;
	
	SessionCompleteListener(DownloadManagerService service){
		this.service=service;
	}

	@Override
	public void onSessionComplete(int sessionId, int completeStatus) {
		DownloadData curData = DownloadManagerService.sessions
				.get(sessionId);
		if (curData != null) {
			if (completeStatus == 0) {
				DownloadFinishTask task = new DownloadFinishTask(this,
						curData, sessionId);
				task.execute(new String[0]);
			} else {
				service.handleFailure(curData, completeStatus, sessionId);
			}
		}
		// The engine session is removed in every case, even when no task was registered for it.
		DownloadEngine.getInstance().removeSession(sessionId);
	}
}

/*
 * Maps an engine connect result onto the task's state: status 0 stores state code 0 and notifies
 * the client through onPaused, any other status stores code 1 and shows a network failure toast.
 * Sessions with no registered task are only logged.
 */
package com.tormelin.download;

import android.widget.Toast;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.database.BookDatabase;
import com.fenlevel.pandreader.R;
import com.network.download.engine.SessionListeners;

class SessionConnectListener implements SessionListeners.ConnectListener {
	final DownloadManagerService service;

	SessionConnectListener(DownloadManagerService service) {
		this.service = service;
	}

	@Override
	public void onConnectStatus(int sessionId, int connectStatus) {
		Logger.info("sessionId=" + sessionId + ",connectStatus="
				+ connectStatus);
		DownloadData data = DownloadManagerService.sessions.get(sessionId);
		if (data != null) {
			// 重新设置下载状态
			if (connectStatus == 0) {
				data.setSourceId(0);
				BookDatabase.getDownloadStore().updateState(data.getType(), data.getCover(),data.getSourceId() + "");
				if (service.client != null) {
					try {
						// Client exceptions are logged so the stored state change stands even if
						// the callback fails.
						service.client.onPaused(data.getType(), data.getCover());
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			} else {
				data.setSourceId(1);
				BookDatabase.getDownloadStore().updateState(data.getType(), data.getCover(),"1");
				Toast.makeText(service.getBaseContext() , service.getText(R.string.common_message_netConnectFail), Toast.LENGTH_SHORT).show();
			}
		}
	}
}

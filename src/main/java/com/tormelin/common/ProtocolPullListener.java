package com.tormelin.common;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.DataLoader;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Base listener for 7001 responses. Subclasses override handleResponse, which does nothing here.
 */
class ProtocolPullListener implements LoadCallback {
	
	public void handleResponse(int command, ProtocolData.Response_7001 response, DataLoader.RequestOptions runnable) {
	
	}
	
	@Override
	public void onPulled(int netType, Object result, DataLoader.RequestOptions runnable) {
		// The cast throws ClassCastException if the result is not a Response_7001.
		handleResponse (netType, (ProtocolData.Response_7001)result, runnable);
	}

	@Override
	public void onError(int netType, int errorCode, DataLoader.RequestOptions runnable) {
		Logger.debug (netType);
	}
	
	final PushAppDownloadService service;
	
	ProtocolPullListener(PushAppDownloadService service) {
		this.service = service;
	}
}

/*
 * Load callback that casts each pulled result to ProtocolData.Response_7001 and passes it to
 * handleResponse, whose body here is empty. An error only logs the request type through
 * Logger.debug.
 */
package com.tormelin.common;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.netprotocol.ProtocolData;

class ProtocolPullListener implements LoadCallback {
	
	public void handleResponse(int command, ProtocolData.Response_7001 response, NetRequestHandler.RequestOptions runnable) {
	
	}
	
	@Override
	public void onPulled(int netType, Object result, NetRequestHandler.RequestOptions runnable) {
		// A result of any other type throws ClassCastException at this cast.
		handleResponse (netType, (ProtocolData.Response_7001)result, runnable);
	}

	@Override
	public void onError(int netType, int errorCode, NetRequestHandler.RequestOptions runnable) {
		Logger.debug (netType);
	}
	
	final PushAppDownloadService service;
	
	ProtocolPullListener(PushAppDownloadService service) {
		this.service = service;
	}
}

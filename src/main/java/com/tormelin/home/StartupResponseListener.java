/*
 * Handles the reply to StartupRequestTask by logging problems only. A response whose resultState
 * is not 10000, or an error code, is written to the error log under Changdu.TAG, and the data is
 * not otherwise used.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class StartupResponseListener implements LoadCallback {

	final StartupRequestTask task;

	StartupResponseListener(StartupRequestTask task) {
		
		this.task = task;
	}

	@Override
	public void onPulled(int protocol, Object data,
			NetRequestHandler.RequestOptions requestOptions) {
		
		// The cast matches the BaseResponse class passed to requestAsync. A null data value
		// reaches handleStartResponse, which then does nothing.
		ProtocolData.BaseResponse result = (ProtocolData.BaseResponse) data;

		handleStartResponse(protocol, result, requestOptions);

	}

	public void handleStartResponse(int protocol, ProtocolData.BaseResponse result,
			NetRequestHandler.RequestOptions requestOptions) {
		if (result != null) {
			if (result.resultState != 10000)
				Log.e(Changdu.TAG, "50016 first start error:" + result.resultState);
		}

		
	}

	@Override
	public void onError(int protocol, int errorCode,
			NetRequestHandler.RequestOptions requestOptions) {
		Log.e(Changdu.TAG, "50016 first start errorCode:" + errorCode);
	}
}

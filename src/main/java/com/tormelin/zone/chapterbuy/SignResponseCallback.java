/*
 * Receives the reply to the async 7001 request started by a protocol-request pay item. It ends the
 * dialog flow through onActionDone on success and on error alike, without reading the reply data.
 * On error, the call id is logged after the flow is closed.
 */
package com.tormelin.zone.chapterbuy;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class SignResponseCallback implements LoadCallback {
	final RechargeDialogHelper.ItemClickListener clickHandler;

	SignResponseCallback(RechargeDialogHelper.ItemClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void onPulled(int callId, Object data, NetRequestHandler.RequestOptions option) {
		// The data is cast to Response_7001, the response class passed to requestAsync.
		onSuccess(callId, (ProtocolData.Response_7001) data, option);
	}

	public void onSuccess(int callId, ProtocolData.Response_7001 retData, NetRequestHandler.RequestOptions options) {
		clickHandler.getOwner().onActionDone(clickHandler.activity, clickHandler.dialog, clickHandler.callback);
	}

	@Override
	public void onError(int callId, int errorId, NetRequestHandler.RequestOptions options) {
		clickHandler.getOwner().onActionDone(clickHandler.activity, clickHandler.dialog, clickHandler.callback);
		Logger.e(Integer.valueOf(callId));
	}
}

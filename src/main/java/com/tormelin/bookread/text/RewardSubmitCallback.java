package com.tormelin.bookread.text;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Hands the reward reply to sendHandler: 0 when the server accepted it, 1 otherwise.
 */
class RewardSubmitCallback implements LoadCallback<ProtocolData.Response_40006> {

	final ReWardActivity activity;

	RewardSubmitCallback(ReWardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int resultCode, ProtocolData.Response_40006 data, NetRequestHandler.RequestOptions options) {
		// Only resultState 10000 is a success, and its msg, which may be empty, goes along as the
		// toast text.
		if (data != null && data.resultState == 10000) {
			activity.sendHandler.obtainMessage(0, data.msg).sendToTarget();
		} else {
			activity.sendHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}

	@Override
	public void onError(int resultCode, int errorCode, NetRequestHandler.RequestOptions options) {
		// A request error carries no text, so RewardSendHandler shows the generic network error
		// for it.
		activity.sendHandler.sendEmptyMessage(1);
	}
}

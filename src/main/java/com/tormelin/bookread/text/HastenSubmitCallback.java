package com.tormelin.bookread.text;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Hands the urge reply to loadHandler: 0 when the server accepted it, 1 otherwise.
 */
class HastenSubmitCallback implements LoadCallback<ProtocolData.Response_7001> {

	final HastenActivity activity;

	HastenSubmitCallback(HastenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int resultCode, ProtocolData.Response_7001 data, NetRequestHandler.RequestOptions options) {
		// Message 0 carries the server's message and message 1 its error text; null data counts as
		// a failure.
		if (data != null && data.resultState == 10000) {
			activity.loadHandler.obtainMessage(0, data.message).sendToTarget();
		} else {
			activity.loadHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}

	@Override
	public void onError(int resultCode, int errorCode, NetRequestHandler.RequestOptions options) {
		// A network error sends 1 with no text, so the failure text shows.
		activity.loadHandler.sendEmptyMessage(1);
	}
}

/*
 * Clears the activity's pendingItems list once a network request reports result state 10000.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class ClearListCallback implements LoadCallback {
	final TextViewerActivity activity;

	ClearListCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, Object result,
		NetRequestHandler.RequestOptions options) {
		handleResponse(protocol, (ProtocolData.BaseResponse) result, options);
	}

	public void handleResponse(int protocol, ProtocolData.BaseResponse result,
			NetRequestHandler.RequestOptions options) {
		// Clears only on result state 10000; any other state or a null result leaves the list
		// untouched.
		if (result != null && result.resultState == 10000 && activity.pendingItems != null)
			activity.pendingItems.clear();
	}

	/**
	 * Errors are ignored, so the pending items stay in place.
	 */
	@Override
	public void onError(int protocol, int errorCode,
			NetRequestHandler.RequestOptions options) {

	}
}

/*
 * Receives the quick-topic network result, casts it to TopicQuickResponse and hands it to the
 * host's onPullResult. Errors are only logged and leave the host untouched.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.netprotocol.ProtocolData;

class TopicQuickPullListener implements LoadCallback {
	final Changdu host;

	TopicQuickPullListener(Changdu host) {
		this.host = host;
	}

	@Override
	public void onPulled(int version, Object e, RequestOptions options) {
		// The pulled object must be a TopicQuickResponse, or this cast throws.
		handleTopicQuick(version, (ProtocolData.TopicQuickResponse) e, options);
	}

	public void handleTopicQuick(int version, ProtocolData.TopicQuickResponse response, RequestOptions options) {
		host.onPullResult(response);
	}

	@Override
	public void onError(int version, int requestType, RequestOptions option) {
		Log.e("pullTopicQuickDataListener", "onError");
	}
}

package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Sends a reward given by resource type (30007) and hands the reply to sendHandler.
 */
class RewardSubmitThread extends Thread {

	final ReWardActivity activity;
	private final String url;

	RewardSubmitThread(ReWardActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// This request blocks this worker thread. Its answer reaches the screen only through
		// sendHandler, on the main thread.
		ProtocolData.Response_40006 data = new NetRequestHandler(Looper.getMainLooper()).request(
				NetRequestHandler.RequestType.ACT, 30007, url, ProtocolData.Response_40006.class);
		// This is the same outcome rule as RewardSubmitCallback: 10000 succeeds, and anything
		// else, a missing reply included, is message 1.
		if (data != null && data.resultState == 10000) {
			activity.sendHandler.obtainMessage(0, data.msg).sendToTarget();
		} else {
			activity.sendHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}
}

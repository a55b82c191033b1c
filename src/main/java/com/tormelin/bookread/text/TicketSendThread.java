package com.tormelin.bookread.text;

import android.os.Looper;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Sends the tickets and hands the reply to sendHandler: 0 accepted, 1 refused or failed.
 */
class TicketSendThread extends Thread {

	final TicketActivity activity;
	private final String url;

	TicketSendThread(TicketActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run() {
		// The reply goes back through sendHandler as a message, not from this thread.
		ProtocolData.Response_40006 data = new NetRequestHandler(Looper.getMainLooper()).request(
				NetRequestHandler.RequestType.ACT, 7001, url, ProtocolData.Response_40006.class);
		// Only resultState 10000 is accepted; its msg, when empty, gives way to the handler's
		// stock success text.
		if (data != null && data.resultState == 10000) {
			activity.sendHandler.obtainMessage(0, data.msg).sendToTarget();
		} else {
			// A null reply sends no text, so the handler shows the network error.
			activity.sendHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}
}

package com.tormelin.bookread.text;

import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.common.UrlCodec;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Loads the ticket info (40013) of the action url, then tells ticketHandler: 0 loaded, 1 failed.
 */
class TicketLoadThread extends Thread {

	final TicketActivity activity;

	TicketLoadThread(TicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ProtocolData.Response_40013 data = null;
		// An empty action url skips the request, so data stays null and the handler gets message 1
		// with no text.
		if (!TextUtils.isEmpty(activity.ndActionUrl)) {
			data = new NetRequestHandler(Looper.getMainLooper()).request(NetRequestHandler.RequestType.ACT, 40013,
					UrlCodec.encode(activity.ndActionUrl), ProtocolData.Response_40013.class);
		}
		// Only resultState 10000 counts as loaded; any other state or a null reply is a failure.
		if (data != null && data.resultState == 10000) {
			// ticketInfo is set before message 0 is sent, so the handler already sees it.
			activity.ticketInfo = data;
			activity.ticketHandler.sendEmptyMessage(0);
		} else {
			activity.ticketHandler.obtainMessage(1, data == null ? null : data.errMsg).sendToTarget();
		}
	}
}

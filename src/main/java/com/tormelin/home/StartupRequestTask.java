/*
 * Sends one request to the owner's requestManager, creating that manager on first use. The request
 * uses the NetWriter url for 50016 and code 7001, and StartupResponseListener receives the reply.
 */
package com.tormelin.home;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class StartupRequestTask implements Runnable {
	final Changdu owner;
	StartupRequestTask(Changdu changdu) {
		owner = changdu;
	}

	@Override
	public void run() {

		String url = new NetWriter()
				.url(50016);
		if (owner.requestManager == null)
			owner.requestManager = new NetRequestHandler();
		
		owner.requestManager.requestAsync(NetRequestHandler.RequestType.ACT,
				7001, url,
				ProtocolData.BaseResponse.class, null, null,
				new StartupResponseListener(this), true);
	}
}

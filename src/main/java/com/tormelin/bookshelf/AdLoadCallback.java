/*
 * Handles the result of the shelf's ad request by asking the activity to build an ad item from the
 * response and show it; a failed request only prints its error code.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.netprotocol.ProtocolData.Response_3009;

class AdLoadCallback implements LoadCallback {
	final BookShelfActivity activity;

	AdLoadCallback(BookShelfActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int index, Object Result, RequestOptions options) {
		handleAdResponse(index, (Response_3009) Result, options);
	}

	public void handleAdResponse(int index, Response_3009 result,
			RequestOptions options) {
		try {
			// The loading flag is set before the item is built, so it stays true even if getAdItem
			// or showAdItem throws, because the exception is only printed.
			activity.adLoading = true;
			activity.showAdItem(activity.getAdItem(result));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(int index, int errorCode, RequestOptions options) {
		System.out.println(errorCode);
	}
}

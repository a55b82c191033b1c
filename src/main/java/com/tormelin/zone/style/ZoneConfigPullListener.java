/*
 * Callback for the overdue-checked request made by requestZoneConfig. It stores the response as
 * the shared zone config, updates the global API base URL and shelf count from it, and passes
 * success or error on to the wrapped callback. requestZoneConfig subclasses it anonymously so that
 * an error becomes a retry by url.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.webbook.ApiRequest;

/**
 * 正常请求
 * 
 */
class ZoneConfigPullListener implements LoadCallback {
	private final LoadCallback listener;

	ZoneConfigPullListener(LoadCallback listener) {
		this.listener = listener;
	}

	@Override
	public void onPulled(int cmdId, Object result, RequestOptions options) {
		// The cast assumes a Response_10011 result; a null result passes through as null.
		this.handleResponse(cmdId, (ProtocolData.Response_10011) result, options);
	}

	public void handleResponse(int cmdId, ProtocolData.Response_10011 response_10011, RequestOptions options) {
		
		// 保存
		ZoneConfigManager.setZoneResponse(response_10011);
		
		// addToShelfNum is copied even when zero; fetchUrl is copied only when non-empty.
		if (response_10011 != null) {
			if (!TextUtils.isEmpty(response_10011.fetchUrl)) {
				ApiRequest.baseUrl = response_10011.fetchUrl;
			}
			AppHelper.urlReplaceCount = response_10011.addToShelfNum;
		}
		
		if (listener != null) {
			this.listener.onPulled(cmdId, response_10011, options);
		}
	}

	@Override
	public void onError(int cmdId, int code, RequestOptions options) {
		if (listener != null) {
			this.listener.onError(cmdId, code, options);
		}
	}
}

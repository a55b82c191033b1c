package com.tormelin.download;

import android.content.Context;

import com.download.lib.core.DownloadResult;

public abstract class CookieDownloadCallback implements DownloadResult.StatusListener {

	private Context context;
	private String url;

	public CookieDownloadCallback(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	public abstract void onStatusChanged(int what, int arg);

	@Override
	public final void onDownloadStatus(int what, int arg) {
		// on a 2xx response, copy the response cookies into the WebView cookie store
		if(arg >= 200 && arg < 300){
			DownloadUtils.syncCookiesFromHeaders(context, url, what);
		}
		onStatusChanged(what, arg);
	}
}

package com.net.http.download.listener;

/** Stand-in for the outside download engine's error listener: a transfer broke off. */
public interface OnErrorListener {
	void onError(int downloadId, int code, Exception e);
}

package com.net.http.download.listener;

/** Stand-in for the outside download engine's rate listener: the share done, in per mille. */
public interface OnRateListener {
	void onRate(int downloadId, int rate);
}

package com.download.lib.core;

/** Stand-in for the outside download engine's result types (com.download.lib.core). */
public class DownloadResult {

	public interface StatusListener {
		/** what: the request's id; arg: the HTTP status of its response. */
		void onDownloadStatus(int what, int arg);
	}
}

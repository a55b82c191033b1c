package com.net.http.download.listener;

/** Stand-in for the outside download engine's progress listener (see stubs/java/com/network/download/engine). */
public interface OnProgressListener {
	void onProgress(int downloadId, long downloadedSize, long totalSize);
}

package com.net.http.download.listener;

/** Stand-in for the outside download engine's listener told when a stopped transfer has ended. */
public interface OnCompleteListener {
	void onComplete(int downloadId);
}

package com.net.http.download;

import android.content.Context;

import com.network.download.engine.SessionListeners;

import java.util.Map;

/**
 * Stand-in for the outside download engine's later generation (com.net.http.download): a download
 * is a session of com.network.download.engine's stand-in.
 */
public class DownloadEngine {

	private static DownloadEngine instance;

	public static synchronized DownloadEngine getInstance() {
		if (instance == null) {
			instance = new DownloadEngine();
		}
		return instance;
	}

	public void setDelay(long delay) {
		com.network.download.engine.DownloadEngine.getInstance().setDelay(delay);
	}

	/** Starts fetching url into path; resume goes on from what path holds. Gives the download's id. */
	public int download(String url, String path, boolean resume, Map<String, String> headers,
			SessionListeners listeners, Context context) {
		return com.network.download.engine.DownloadEngine.getInstance().startSession(url, path, resume, headers,
				listeners);
	}
}

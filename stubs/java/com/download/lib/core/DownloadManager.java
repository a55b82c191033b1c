package com.download.lib.core;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the outside download engine's request table (com.download.lib.core): each running
 * request's status listener and response headers, and the requests stopped before their end. The
 * requests themselves run in com.a.b.b.b.
 */
public class DownloadManager {

	private static DownloadManager instance;

	private final Map<Integer, DownloadResult.StatusListener> listeners = new ConcurrentHashMap<Integer, DownloadResult.StatusListener>();
	private final Map<Integer, Map<String, List<Object>>> headers = new ConcurrentHashMap<Integer, Map<String, List<Object>>>();
	private final Set<Integer> running = new HashSet<Integer>();
	private final Set<Integer> stopped = new HashSet<Integer>();
	private volatile long retryDelay;
	private volatile boolean acceptCookies = true;

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	public void setStatusListener(int what, DownloadResult.StatusListener listener) {
		if (listener == null) {
			listeners.remove(what);
		} else {
			listeners.put(what, listener);
		}
	}

	public DownloadResult.StatusListener getStatusListener(int what) {
		return listeners.get(what);
	}

	public Map<String, List<Object>> getHeaders(int what) {
		return headers.get(what);
	}

	public void putHeaders(int what, Map<String, List<Object>> responseHeaders) {
		headers.put(what, responseHeaders);
	}

	public long getRetryDelay() {
		return retryDelay;
	}

	public void setRetryDelay(long retryDelay) {
		this.retryDelay = retryDelay;
	}

	public boolean isAcceptCookies() {
		return acceptCookies;
	}

	public void setAcceptCookies(boolean acceptCookies) {
		this.acceptCookies = acceptCookies;
	}

	public synchronized void begin(int what) {
		running.add(what);
	}

	/** True once the request has been stopped. */
	public synchronized boolean isStopped(int what) {
		return stopped.contains(what);
	}

	/** Stops the request if it still runs, and forgets it. */
	public synchronized void pauseTask(int what) {
		if (running.remove(what)) {
			stopped.add(what);
		}
		listeners.remove(what);
		headers.remove(what);
	}

	public synchronized void cancelAll() {
		stopped.addAll(running);
		running.clear();
	}

	public synchronized void end(int what) {
		running.remove(what);
	}
}

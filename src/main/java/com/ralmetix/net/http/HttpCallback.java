package com.ralmetix.net.http;

/**
 * Hears how an HttpEngine task goes.
 */
public interface HttpCallback {
	/**
	 * status 0: bytes sent or read so far; 1: the server answered with HTTP status code; 2: the
	 * response body is read (bytes long); -1: failed with code -1 (I/O), -2 (protocol), -3 (out of
	 * memory), -4 (file), -100 (other), error telling why.
	 */
	public void onResult(int status, int taskId, int code, Throwable error, long bytes);
}

/*
 * Holds the process-wide connect and read timeouts in milliseconds, both starting at 30000.
 */
package com.ralmetix.net.http;

public class HttpConfig {
	protected static int CONNECT_OUT_TIME;
	protected static int READ_OUT_TIME;

	static {
		HttpConfig.CONNECT_OUT_TIME = 30000;
		HttpConfig.READ_OUT_TIME = 30000;
	}
}

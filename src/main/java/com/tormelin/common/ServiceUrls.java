package com.tormelin.common;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * The request URLs of the private messages: each is the protocol URL of its action, to which
 * the caller appends the message's own parameters.
 */
public final class ServiceUrls {

	private ServiceUrls() {
	}

	/**
	 * Each call makes a new NetWriter, so no writer is shared between callers or threads.
	 */
	public static String getMessageSendUrl() {
		return new NetWriter().url(2003);
	}

	public static String getMessageUpdateUrl() {
		return new NetWriter().url(2004);
	}

	public static String getMessageDeleteUrl() {
		return new NetWriter().url(3001);
	}

	public static String getMessageListDeleteUrl() {
		return new NetWriter().url(3002);
	}

	public static String getAllMessagesDeleteUrl() {
		return new NetWriter().url(3003);
	}
}

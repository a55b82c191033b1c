package com.ralmetix.event;

import com.ralmetix.common.PaymentHandler;
import com.ralmetix.common.TransferInfo;

import java.util.HashMap;

/**
 * Hands SDK events to the handler the app registered for their channel.
 */
public enum EventCenter {
	INSTANCE;

	private final HashMap<Integer, PaymentHandler> handlers = new HashMap<Integer, PaymentHandler>();

	public synchronized void register(int channel, PaymentHandler handler) {
		// A second registration for a channel replaces the first.
		handlers.put(channel, handler);
	}

	/**
	 * Returns the handler's answer, or -1001 when no handler is registered for the channel.
	 */
	public int post(int channel, int code, TransferInfo info) {
		PaymentHandler handler;
		synchronized (this) {
			handler = handlers.get(channel);
		}
		if (handler == null) {
			return -1001;
		}
		// Called outside the lock, so a handler may register or post without blocking other
		// callers.
		return handler.handle(code, info);
	}
}

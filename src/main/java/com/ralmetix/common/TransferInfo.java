package com.ralmetix.common;

/**
 * What an event carries to the app's handler (data) and what the handler hands back (result).
 */
public class TransferInfo {
	public Object data;
	/**
	 * Set by the handler and read back by whoever posted the event.
	 */
	public Object result;
}

package com.ralmetix.common;

/**
 * The app's side of the SDK events (10001 to 10004, 11001, 11002); 0 means handled.
 */
public interface PaymentHandler {
	/**
	 * dataType is the event code; return 0 when the event was handled.
	 */
	public int handle(int dataType, TransferInfo transferInfo);
}

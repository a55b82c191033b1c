/*
 * Callback that receives a single integer result code through onResultCode.
 */
package com.obletec.sdk.callback;

public interface ResultCodeCallback {
	
	void onResultCode(int code);
	
}

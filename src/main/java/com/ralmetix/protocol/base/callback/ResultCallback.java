package com.ralmetix.protocol.base.callback;

/**
 * Hears a pay request's answer: an ApiResponses.ApiResult, an ApiResponses.ApiError or an Integer code.
 */
public interface ResultCallback {
	/**
	 * Check the result's type before casting; any of three types may arrive.
	 */
	public void onResult(Object result);
}

/*
 * Callback that is handed a ParsedResponse; onContent may throw any exception back to its caller.
 */
package com.obletec.sdk.callback;

import com.obletec.sdk.auth.http.ParsedResponse;

public interface ContentCallback {
	
	void onContent(ParsedResponse response) throws Exception;
	
}

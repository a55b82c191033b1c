/*
 * Contract for sending a request whose outcome arrives later through a ResultCallback.
 */
package com.obletec.sdk.httpservice.aidl;

import com.obletec.sdk.request.BaseRequest;

public interface RemoteRequester {

	public void request(final BaseRequest requestInfo, final ResultCallback resultCallback);
}

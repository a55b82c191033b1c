/*
 * Ignores both arguments and returns a new DefaultHttpService on each call.
 */
package com.obletec.sdk.httpservice.impl;

import android.content.Context;

import com.obletec.sdk.httpservice.api.HttpTransport;

public class HttpServiceFactory {
	public static HttpTransport create(int mode, Context context) {
		return new DefaultHttpService();
	}
}

/*
 * Shared state for request tasks: a client and 12000 ms timeouts.
 */
package com.obletec.sdk.httpservice.task;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class BaseHttpTask {
	protected DefaultHttpClient httpClient;
	protected int connectTimeout = 12000;
	protected int soTimeout = 12000;
}

/*
 * Describes one outgoing HTTP call: its URL, name/value parameter array, the callback for its
 * response, and options such as retries, timeout, request type and expected response keys.
 */
package com.obletec.sdk.auth.http;

import com.obletec.sdk.callback.ContentCallback;

public final class HttpRequest {
    public String url = null;
    public int method = 0;
    public ContentCallback observer = null;
    public int retryCount = 0;
    public String[] params = null;
    public String[] responseKeys = null;
    public int requestType;
    public int timeoutSec = 0;

    /**
     * Sets method to 1 and retryCount to 0, and leaves requestType and responseKeys for the caller
     * to set after construction.
     */
    public HttpRequest(String url, String[] params, ContentCallback observer) {
        this.url = url;
        this.observer = observer;
        this.retryCount = 0;
        this.method = 1;
        setParams(params);
    }

    /**
     * Copies the array element by element, so later changes to the caller's array do not reach
     * params. A null array throws at its length.
     */
    public void setParams(String[] strMode) {
        int size = strMode.length;
        this.params = new String[size];

        for (int i = 0; i < size; i++) {
            this.params[i] = strMode[i];
        }
    }
}

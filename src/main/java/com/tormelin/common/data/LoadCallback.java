/*
 * Callback for a data load: onPulled gets the result data and onError an error code, and both
 * receive the resultCode and options.
 */
package com.tormelin.common.data;

public interface LoadCallback<T> {

    public void onError(int resultCode, int errorCode, final NetRequestHandler.RequestOptions options);

    public void onPulled(int resultCode, T data, final NetRequestHandler.RequestOptions options);
}

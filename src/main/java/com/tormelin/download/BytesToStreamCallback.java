package com.tormelin.download;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** Hands the bytes of a byte request on as a stream (null when there are none). */
class BytesToStreamCallback extends DownloadUtils.ResultCallback<com.a.b.b.a_2> {

    final DownloadManager owner;

    private final DownloadUtils.ResultCallback<InputStream> callback;

    BytesToStreamCallback(DownloadManager owner, DownloadUtils.ResultCallback<InputStream> callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * The start is passed on unchanged.
     */
    @Override
    public void onStart(int requestId) {
        if (callback != null) {
            callback.onStart(requestId);
        }
    }

    @Override
    public void onResult(com.a.b.b.a_2 bytes, String msg) {
        if (callback != null) {
            byte[] data = bytes.b();
            // The stream reads from memory, so closing it frees nothing else. A null array gives
            // the callback null.
            callback.onResult(data != null ? new BufferedInputStream(new ByteArrayInputStream(data)) : null, msg);
        }
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        if (callback != null) {
            callback.onError(errorCode, ex);
        }
    }
}

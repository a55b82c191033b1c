package com.tormelin.download;

import java.io.ByteArrayInputStream;

import org.w3c.dom.Document;

/** Parses the bytes of a byte request as XML and hands the document on (null when unparsable). */
class BytesToDocumentCallback extends DownloadUtils.ResultCallback<com.a.b.b.a_2> {

    final DownloadManager owner;

    private final DownloadUtils.ResultCallback<Document> callback;

    BytesToDocumentCallback(DownloadManager owner, DownloadUtils.ResultCallback<Document> callback) {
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
            callback.onResult(DownloadUtils.NetworkRequest.parseDocument(data != null ? new ByteArrayInputStream(data) : null), msg);
        }
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        if (callback != null) {
            callback.onError(errorCode, ex);
        }
    }
}

package com.tormelin.download;

/** Decodes the bytes of a byte request in the given encoding and hands the text on. */
class BytesToTextCallback extends DownloadUtils.ResultCallback<com.a.b.b.a_2> {

    final DownloadManager owner;

    private final String encoding;

    private final DownloadUtils.ResultCallback<String> callback;

    BytesToTextCallback(DownloadManager owner, String encoding, DownloadUtils.ResultCallback<String> callback) {
        this.owner = owner;
        this.encoding = encoding;
        this.callback = callback;
    }

    @Override
    public void onStart(int requestId) {
        if (callback != null) {
            callback.onStart(requestId);
        }
    }

    @Override
    public void onResult(com.a.b.b.a_2 bytes, String msg) {
        // Without a callback, the bytes are not decoded at all.
        if (callback == null) {
            return;
        }
        try {
            byte[] data = bytes.b();
            // An unknown or null encoding throws and is reported as -9 with its exception. So does
            // an exception thrown inside callback.onResult, so the callback can get onError after
            // onResult has begun.
            callback.onResult(data == null ? null : new String(data, encoding), msg);
        } catch (Exception e) {
            callback.onError(-9, e);
        }
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        if (callback != null) {
            callback.onError(errorCode, ex);
        }
    }
}

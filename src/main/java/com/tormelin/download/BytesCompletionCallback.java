package com.tormelin.download;

/**
 * Completion callback of a byte request: on success hands the filled byte holder (and the text
 * gathered beside it) to the caller, else the error code; then ends the request.
 */
class BytesCompletionCallback implements com.a.b.b.e.d {

    final DownloadManager owner;

    private final DownloadUtils.ResultCallback<com.a.b.b.a_2> callback;

    /** the byte holder the engine fills for this request */
    private final com.a.b.b.a_2 result;

    private final StringBuilder builder;

    BytesCompletionCallback(DownloadManager owner, DownloadUtils.ResultCallback<com.a.b.b.a_2> callback,
                            com.a.b.b.a_2 result, StringBuilder builder) {
        this.owner = owner;
        this.callback = callback;
        this.result = result;
        this.builder = builder;
    }

    /**
     * Error code 0 is success. Only then is the text gathered in the builder handed on.
     */
    @Override
    public void a(int requestId, int errorCode) {
        if (callback != null) {
            if (errorCode == 0) {
                callback.onResult(result, builder.toString());
            } else {
                // Failures carry only the code, with no exception.
                callback.onError(errorCode, null);
            }
        }
        // This runs after the callback, and also when there is none.
        owner.resetTask();
        DownloadUtils.pauseTask(requestId);
    }
}

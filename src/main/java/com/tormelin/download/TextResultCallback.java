package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * Result callback of a synchronous text fetch: appends the text to the builder the caller returns
 * and sets the shared result code (0 on success, -9 on error) that the caller waits on.
 */
class TextResultCallback extends DownloadUtils.ResultCallback<String> {

    final DownloadManager owner;

    private final DownloadUtils.ProgressListener progressListener;

    private final StringBuilder builder;

    private final ResultMessage resultMessage;

    TextResultCallback(DownloadManager owner, DownloadUtils.ProgressListener progressListener,
                       StringBuilder builder, ResultMessage resultMessage) {
        this.owner = owner;
        this.progressListener = progressListener;
        this.builder = builder;
        this.resultMessage = resultMessage;
    }

    @Override
    public void onStart(int requestId) {
        // The superclass handles the start first. The listener is optional and gets only the
        // request id.
        super.onStart(requestId);
        if (progressListener != null) {
            progressListener.onProgress(requestId);
        }
    }

    @Override
    public void onResult(String text, String msg) {
        if (text != null) {
            // A null text adds nothing but still counts as success below.
            builder.append(text);
        }
        // Set after the append: the caller waits on this code, so the text has to be in place
        // first.
        resultMessage.setCode(0);
    }

    @Override
    public void onError(int errorCode, Exception ex) {
        // The exception is dropped. The caller sees only -9, and the builder gets no text.
        resultMessage.setCode(-9);
    }
}

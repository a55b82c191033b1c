package com.tormelin.download;

/**
 * 下载完成回调分发器。
 * <p>
 * 成功（errorCode=0）时将累积的响应字符串传递给上层调用方，
 * 失败时通知错误码，随后结束请求并以 requestId 调用 pauseTask。
 * </p>
 */
class CompletionCallback implements com.a.b.b.e.d {

    /** 所属下载器实例 */
    final DownloadManager owner;

    /** 上层调用方注册的结果回调，接收最终响应字符串或错误 */
    private final DownloadUtils.ResultCallback callback;

    /** 文本缓冲区，承载下载得到的响应内容 */
    private final StringBuilder builder;

    /**
     * 构造完成回调实例。
     *
     * @param owner    所属下载器实例
     * @param callback 上层调用方注册的结果回调接口
     * @param builder  文本缓冲区，用于传递下载完成的字符串响应
     */
    CompletionCallback(DownloadManager owner, DownloadUtils.ResultCallback callback, StringBuilder builder) {
        this.owner = owner;
        this.callback = callback;
        this.builder = builder;
    }

    /**
     * 下载完成时由底层框架调用，根据 errorCode 分发成功或失败结果。
     *
     * @param requestId 请求会话 ID
     * @param errorCode 错误码，0 表示下载成功，非零表示失败
     */
    @Override
    public void a(int requestId, int errorCode) {
        // The caller is notified before the request is finished and paused. Code inside onResult
        // or onError still runs while the request counts as active.
        if (callback != null) {
            if (errorCode == 0) {
                // 成功：将完整的字符串响应（值=0）递交上层
                callback.onResult(Integer.valueOf(0), builder.toString());
            } else {
                // 失败：仅传递错误码
                callback.onError(errorCode, null);
            }
        }
        // Finishing and pausing always run, for both success and failure, even when no callback
        // was registered.
        owner.resetTask();
        DownloadUtils.pauseTask(requestId);
    }
}

package com.tormelin.download;

/**
 * 下载进度回调分发器。
 * <p>
 * 接收底层网络引擎的进度通知并转发给调用方注册的回调接口。
 * </p>
 */
class ProgressCallback implements com.a.b.b.e.f {

    /** 所属下载器实例 */
    final DownloadManager owner;

    /** 上层调用方注册的结果回调，进度变化时会被调用 */
    private final DownloadUtils.ResultCallback callback;

    /**
     * 构造进度回调实例。
     *
     * @param owner    所属下载器实例
     * @param callback 上层调用方注册的结果回调接口
     */
    ProgressCallback(DownloadManager owner, DownloadUtils.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * 接收底层下载引擎的进度更新，原样转发至上层 callback.onProgress。
     *
     * @param requestId 请求会话 ID
     * @param progress  引擎报告的进度值
     */
    @Override
    public void a(int requestId, int progress) {
        // The engine's value is passed on unchanged, with no scaling or range check. With a null
        // callback, progress is dropped.
        if (callback != null) {
            callback.onProgress(progress);
        }
    }
}

package com.tormelin.download;

import com.tormelin.changdulib.util.Logger;

/**
 * 下载异常回调分发器。
 * <p>
 * 底层下载引擎报告错误时，将错误码及异常信息通知上层调用方并记录日志，
 * 随后结束请求并以 requestId 调用 pauseTask。
 * </p>
 */
class ErrorCallback implements com.a.b.b.e.e_2 {

    /** 所属下载器实例 */
    final DownloadManager owner;

    /** 上层调用方注册的结果回调，接收错误码与异常信息 */
    private final DownloadUtils.ResultCallback callback;

    /**
     * 构造异常回调实例。
     *
     * @param owner    所属下载器实例
     * @param callback 上层调用方注册的结果回调接口
     */
    ErrorCallback(DownloadManager owner, DownloadUtils.ResultCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    /**
     * 引擎报告下载异常时由底层框架调用。
     * <p>
     * 仅当 errorCode 非零时才通知上层并记录日志；无论如何都会结束请求。
     * </p>
     *
     * @param requestId 请求会话 ID
     * @param errorCode 错误码，非零表示下载失败
     * @param ex        下载过程中抛出的异常
     */
    @Override
    public void a(int requestId, int errorCode, Exception ex) {
        // An errorCode of 0 reports nothing and logs nothing. The request is still finished and
        // paused below, so a zero code ends the request silently.
        if (errorCode != 0) {
            if (callback != null) {
                callback.onError(errorCode, ex);
            }
            Logger.info("sessionId = " + requestId + ", errorCode = " + errorCode);
            Logger.e(ex);
        }

        // This runs whatever the error code is, so every error notification tears the request
        // down.
        owner.resetTask();

        DownloadUtils.pauseTask(requestId);
    }
}

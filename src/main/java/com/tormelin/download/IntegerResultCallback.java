package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * 同步下载文件时使用的整型结果回调。
 *
 * <p>请求开始时转发给可选的进度监听器；完成时把结果码和消息写入共享的
 * {@link ResultMessage}；出错时把结果码设为 -9。调用线程通过
 * {@link DownloadManager#downloadWithListener} 检查该结果。
 */
class IntegerResultCallback extends DownloadUtils.ResultCallback<Integer> {

    /** 所属下载管理器实例 */
    final DownloadManager owner;

    /** 可选的监听器，在请求开始时通知调用方 */
    private final DownloadUtils.ProgressListener progressListener;

    /** 共享的执行结果状态，调用线程通过此对象获取下载结果 */
    private final ResultMessage resultMessage;

    /**
     * 构造整型结果回调实例。
     *
     * @param owner            所属下载管理器
     * @param progressListener 进度监听器，可为 null
     * @param resultMessage    共享的执行结果状态
     */
    IntegerResultCallback(DownloadManager owner, DownloadUtils.ProgressListener progressListener, ResultMessage resultMessage) {
        // This callback writes into the ResultMessage shared with the synchronous caller, which
        // polls it for a value other than -90.
        this.owner = owner;
        this.progressListener = progressListener;
        this.resultMessage = resultMessage;
    }

    /**
     * 下载任务开始时被调用，通知进度监听器。
     *
     * @param requestId 下载请求的标识
     */
    @Override
    public void onStart(int requestId) {
        super.onStart(requestId);
        if (progressListener != null) {
            // The listener is told only that the request started, with its request id. No byte
            // counts are passed.
            progressListener.onProgress(requestId);
        }
    }

    /**
     * 下载完成时被调用，将结果码和消息写入共享的 {@link ResultMessage}。
     *
     * @param code 结果码
     * @param msg  结果消息
     */
    @Override
    public void onResult(Integer code, String msg) {
        // 调用线程会检查此值是否为 0 来判定成功
        resultMessage.setCode(code.intValue());
        // The code is set before the message. A waiter that wakes on the code change could read
        // the message before it is written.
        resultMessage.setMessage(msg);
    }

    /**
     * 下载出错时被调用，将共享的结果码设置为 -9。
     *
     * @param errorCode 错误码
     * @param ex        错误异常信息
     */
    @Override
    public void onError(int errorCode, Exception ex) {
        // The engine's error code is discarded and replaced by -9. The message field keeps its
        // earlier value.
        resultMessage.setCode(-9);
    }

}

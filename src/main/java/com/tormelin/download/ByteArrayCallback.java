package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * 获取二进制数据时使用的结果回调。
 * <p>
 * 将下载到的字节写入共享的字节容器，并在共享的 resultMessage 中记录结果状态，
 * 调用线程通过 resultMessage 获取下载状态。
 * </p>
 */
class ByteArrayCallback extends DownloadUtils.ResultCallback<com.a.b.b.a_2> {

    /** 所属下载器实例 */
    final DownloadManager owner;

    /** 可选的监听器，请求开始时被通知 */
    private final DownloadUtils.ProgressListener progressListener;

    /** 共享的字节容器，下载完成的字节将写入此对象 */
    private final com.a.b.b.a_2 result;

    /** 共享的执行结果状态，调用线程通过此对象获取下载状态 */
    private final ResultMessage resultMessage;

    /**
     * 构造字节数组回调实例。
     *
     * @param owner            所属下载器实例
     * @param progressListener 进度监听器，可为 null
     * @param result           共享的字节容器，下载完成的字节将写入此对象
     * @param resultMessage    共享的执行结果状态，调用线程通过此对象获取下载状态
     */
    ByteArrayCallback(DownloadManager owner, DownloadUtils.ProgressListener progressListener,
                      com.a.b.b.a_2 result, ResultMessage resultMessage) {
        this.owner = owner;
        this.progressListener = progressListener;
        this.result = result;
        this.resultMessage = resultMessage;
    }

    /**
     * 下载任务开始时被调用，通知进度监听器。
     *
     * @param requestId 下载请求的标识
     */
    @Override
    public void onStart(int requestId) {
        // The base onStart runs first. After it, the optional listener receives the request id
        // through its onProgress method.
        super.onStart(requestId);
        if (this.progressListener != null) {
            progressListener.onProgress(requestId);
        }
    }

    /**
     * 下载完成时被调用，将下载到的字节写入共享容器并将结果状态设为 0。
     *
     * @param bytes 下载到的字节容器
     * @param msg   附加消息
     */
    @Override
    public void onResult(com.a.b.b.a_2 bytes, String msg) {
        // The bytes are copied into the shared container before the code is set to 0. A waiting
        // thread that sees 0 therefore already finds the data in place.
        result.a(bytes.b());
        resultMessage.setCode(0);
    }

    /**
     * 下载出错时被调用，将结果状态设为 -9。
     *
     * @param errorCode 错误码
     * @param ex        错误异常信息
     */
    @Override
    public void onError(int errorCode, Exception ex) {
        // The engine's error code and exception are discarded, so every failure becomes -9. This
        // value differs from the -90 pending value that the synchronous callers in DownloadManager
        // wait on.
        resultMessage.setCode(-9);
    }

}

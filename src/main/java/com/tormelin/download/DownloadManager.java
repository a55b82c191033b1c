package com.tormelin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.changdulib.util.FileUtil;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;

import org.w3c.dom.Document;

/**
 * 网络文件下载管理器。
 * <p>
 * 继承自 {@link DownloadUtils.NetworkRequest}，提供同步/异步下载文件、获取字节、文本、
 * 输入流和 XML 文档的方法。同步方法在原始地址失败后会替换域名重试一次，
 * 重试仍失败时上报域名替换。
 * </p>
 *
 * @see DownloadUtils
 * @see ResultMessage
 */
public final class DownloadManager extends DownloadUtils.NetworkRequest {

    /** Told the id and the callback set of a request as soon as it has started. */
    public interface StateListener {
        void onResult(int requestId, com.a.b.b.e callbacks);
    }

    /** Android 上下文，传给状态回调和底层下载请求 */
    private Context context;

    /**
     * 构造方法。
     *
     * @param context Android 上下文
     */
    protected DownloadManager(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 同步下载文件到本地，标记参数默认为 false。
     *
     * @param url         下载的目标地址
     * @param destination 本地文件保存路径
     * @param timeout     超时时间，小于等于 0 时使用默认值
     * @return 下载结果对象，包含状态码等信息
     */
    @Override
    public ResultMessage downloadFile(String url, String destination, int timeout) {
        return downloadFile(url, destination, false, timeout);
    }

    /**
     * 同步下载文件到本地。
     *
     * @param url         下载的目标地址
     * @param destination 本地文件保存路径
     * @param isPost      请求标记
     * @param timeout     超时时间，小于等于 0 时使用默认值
     * @return 下载结果对象，包含状态码等信息
     */
    @Override
    public ResultMessage downloadFile(String url, String destination, boolean isPost, int timeout) {
        return this.downloadWithListener(url, destination, isPost, timeout, null);
    }

    /**
     * 下载文件的同步方法，支持进度监听。
     * <p>先通过原始 URL 发起请求；若失败，则替换域名后再重试一次。</p>
     *
     * @param url              文件获取地址
     * @param destination      文件需要存放路径
     * @param isPost           请求标记
     * @param timeout          超时时间
     * @param progressListener 进度监听器
     * @return 下载结果对象，包含状态码
     */
    public ResultMessage downloadWithListener(String url, String destination, boolean isPost, int timeout, DownloadUtils.ProgressListener progressListener) {
        // -90 表示尚未得到结果
        ResultMessage result = new ResultMessage(-90);
        // 第一步：使用原始 URL 发起下载请求
        this.downloadFileAsync(url, destination, isPost, new IntegerResultCallback(this, progressListener, result), timeout);
        // This blocks until the callback replaces -90. Success is 0, and any other value triggers
        // a single retry on the replaced host.
        this.waitForStatus(result, -90);
        // 若首次下载失败，替换 URL 域名后重试
        if (result.getCode() != 0) {
            // The pending value must be restored before the second attempt. Otherwise the wait
            // below would return at once with the first attempt's failure code.
            result.setCode(-90);
            // 第二步：使用替换域名后的 URL 进行重试下载
            this.downloadFileAsync(NetWriter.replaceUrlHost(url), destination, isPost, new IntegerResultCallback(this, progressListener, result), timeout);

            // Only one retry is made. The code returned to the caller is whatever the second
            // attempt left.
            this.waitForStatus(result, -90);

            if (result.getCode() != 0) {
                // new URL can throw on a malformed address. The report is then skipped and the
                // failure result is still returned.
                try {
                    // 重试仍然失败，上报 URL 替换事件
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;

    }

    /**
     * 同步下载文件，失败时替换域名重试一次。
     *
     * @param url            获取文件的地址
     * @param destination    文件存储到本地的路径
     * @param isPost         请求标记
     * @param resultCallback 状态监听器
     * @param timeout        超时时间
     * @return 包含下载状态的结果对象
     */
    public ResultMessage downloadWithHostFallback(String url, String destination, boolean isPost, StateListener resultCallback, int timeout) {
        // This follows the same two-attempt pattern as downloadWithListener. Here the state
        // listener is passed to both attempts, so it is notified for the original host and for the
        // replaced one.
        ResultMessage result = new ResultMessage(-90);
        this.downloadAsyncWithCallback(url, destination, isPost, new IntegerResultCallback(this, null, result), resultCallback, timeout);
        this.waitForStatus(result, -90);
        if (result.getCode() != 0) {
            result.setCode(-90);
            this.downloadAsyncWithCallback(NetWriter.replaceUrlHost(url), destination, isPost, new IntegerResultCallback(this, null, result), resultCallback, timeout);
            this.waitForStatus(result, -90);
            if (result.getCode() != 0) {
                try {
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * 异步下载文件到本地，标记参数默认为 false。
     *
     * @param url            下载的目标地址
     * @param destination    本地文件保存路径
     * @param resultCallback 下载结果回调
     * @param timeout        超时时间
     */
    @Override
    public void downloadFileAsync(String url, String destination, DownloadUtils.ResultCallback<Integer> resultCallback, int timeout) {
        this.downloadFileAsync(url, destination, false, resultCallback, timeout);
    }

    /**
     * 异步下载文件到本地，结果通过 resultCallback 返回。
     *
     * @param url            下载的目标地址
     * @param destination    本地文件保存路径
     * @param isPost         请求标记
     * @param resultCallback 下载结果回调
     * @param timeout        超时时间
     */
    @Override
    public void downloadFileAsync(String url, String destination, boolean isPost, DownloadUtils.ResultCallback<Integer> resultCallback, int timeout) {
        // 用于累积下载过程中收到的文本内容
        StringBuilder builder = new StringBuilder();
        // URL 为空直接抛异常
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        UrlParamUtil.checkBookId(url);
        // 得到本地保存路径
        String resolvedPath = FileUtil.FileStorage.resolvePath(AppHelper.matchPattern(destination));
        // Each call builds a fresh callback set bound to the worker looper. The status, body,
        // completion and error callbacks share this call's builder, so concurrent requests do not
        // mix text.
        com.a.b.b.e callbacks = new com.a.b.b.e(this.getWorkerLooper());
        callbacks.a(new ProgressCallback(this, resultCallback));
        callbacks.a(new HttpStatusListener(this, context, url, resultCallback));
        callbacks.a(new StringBodyAppender(this, builder));
        callbacks.a(new CompletionCallback(this, resultCallback, builder));
        callbacks.a(new ErrorCallback(this, resultCallback));
        // Retry count and connect timeout are set on the shared engine instance before the request
        // starts. They are global settings, so the last caller's values apply to any later
        // request.
        com.a.b.b.b.a().a((long) getRetryCount());
        com.a.b.b.b.a().a(getConnectTimeout());
        // 未指定超时时使用默认值
        com.a.b.b.b.a().b(timeout <= 0 ? getReadTimeout() : timeout);
        // The resolved local path is used, not the raw destination argument, so the pattern
        // matching and path resolution above decide where the file lands.
        com.a.b.b.b.a().a(url, getResponseBytes(), resolvedPath, getHeaders(), callbacks, context);
    }

    /**
     * 异步下载文件到本地。
     *
     * @param url            下载文件的URL
     * @param destination    保存到本地的文件路径
     * @param isPost         请求标记
     * @param resultCallback 下载结果回调
     * @param stateListener  状态监听器
     * @param timeout        超时时间
     */
    public void downloadAsyncWithCallback(String url, String destination, boolean isPost, DownloadUtils.ResultCallback<Integer> resultCallback, StateListener stateListener, int timeout) {
        // 用于累积下载过程中收到的文本内容
        StringBuilder builder = new StringBuilder();
        // URL 为空直接抛异常
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }
        UrlParamUtil.checkBookId(url);
        // 得到本地保存路径
        String resolvedPath = FileUtil.FileStorage.resolvePath(AppHelper.matchPattern(destination));
        com.a.b.b.e callbacks = new com.a.b.b.e(this.getWorkerLooper());
        callbacks.a(new ProgressCallback(this, resultCallback));
        callbacks.a(new HttpStatusListener(this, context, url, resultCallback));
        callbacks.a(new StringBodyAppender(this, builder));
        callbacks.a(new CompletionCallback(this, resultCallback, builder));
        callbacks.a(new ErrorCallback(this, resultCallback));
        com.a.b.b.b.a().a((long) getRetryCount());
        com.a.b.b.b.a().a(getConnectTimeout());
        // 未指定超时时使用默认值
        com.a.b.b.b.a().b(timeout <= 0 ? getReadTimeout() : timeout);
        int optionsId = com.a.b.b.b.a().a(url, getResponseBytes(), resolvedPath, getHeaders(), callbacks, context);
        if (stateListener != null) {
            stateListener.onResult(optionsId, callbacks);
        }
    }

    /**
     * 同步获取字节数据。
     *
     * @param url     需要获取的URL，不能为空
     * @param timeout 超时时间
     * @return 返回字节数组
     */
    @Override
    public byte[] getBytes(String url, int timeout) {
        return fetchBytes(url, timeout, null);
    }

    /**
     * 同步获取字节数据，支持进度监听。
     * <p>若原始 URL 失败，则替换域名后重试一次。</p>
     *
     * @param url              需要获取的URL
     * @param timeout          超时时间
     * @param progressListener 进度监听器
     * @return 返回字节数组
     */
    public byte[] fetchBytes(String url, int timeout, DownloadUtils.ProgressListener progressListener) {
        // One byte container is shared by both attempts. A failed first attempt may leave its
        // content in place if the retry also fails.
        com.a.b.b.a_2 result = new com.a.b.b.a_2();
        ResultMessage message = new ResultMessage(-90);
        // 第一次尝试：使用原始 URL
        this.fetchBytesAsync(url, new ByteArrayCallback(this, progressListener, result, message), timeout);
        this.waitForStatus(message, -90);
        if (message.getCode() != 0) {
            // The -90 pending value is restored so that the second wait actually blocks on the
            // retry.
            message.setCode(-90);
            // 第二次尝试：替换域名后重新获取
            this.fetchBytesAsync(NetWriter.replaceUrlHost(url), new ByteArrayCallback(this, progressListener, result, message), timeout);
            this.waitForStatus(message, -90);
            if (message.getCode() != 0) {
                // 两次都失败，上报域名替换事件
                try {
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The container's content is returned even when both attempts failed. Callers cannot tell
        // failure from the returned value alone.
        return result.b();
    }

    /**
     * 同步获取字节数据（带编码参数）。
     *
     * @param url      下载文件的URL,不能为空
     * @param encoding 文件的编码
     * @param timeout  超时时间
     * @return 返回字节数组
     */
    public byte[] fetchBytesWithEncoding(String url, String encoding, int timeout) {
        com.a.b.b.a_2 result = new com.a.b.b.a_2();
        ResultMessage message = new ResultMessage(-90);

        // The encoding argument is passed to the engine in place of the response byte setting that
        // fetchBytesAsync uses.
        this.downloadAsyncBytesWithType(url, encoding, new ByteArrayCallback(this, null, result, message), timeout);
        this.waitForStatus(message, -90);
        if (message.getCode() != 0) {
            message.setCode(-90);
            this.downloadAsyncBytesWithType(NetWriter.replaceUrlHost(url), encoding, new ByteArrayCallback(this, null, result, message), timeout);
            this.waitForStatus(message, -90);
            if (message.getCode() != 0) {
                try {
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result.b();

    }

    /**
     * 同步获取字节数据（带编码参数和状态监听器）。
     *
     * @param url            下载文件的URL,不能为空
     * @param encoding       文件的编码
     * @param resultCallback 状态监听器
     * @param timeout        超时时间
     * @return 返回字节数组
     */
    public byte[] fetchBytesWithCallback(String url, String encoding, StateListener resultCallback, int timeout) {
        com.a.b.b.a_2 result = new com.a.b.b.a_2();
        ResultMessage message = new ResultMessage(-90);

        // The same state listener is handed to both attempts, so it may receive two request ids
        // for one call.
        this.downloadAsyncBytesWithCallback(url, encoding, new ByteArrayCallback(this, null, result, message), resultCallback, timeout);
        this.waitForStatus(message, -90);
        if (message.getCode() != 0) {
            message.setCode(-90);
            this.downloadAsyncBytesWithCallback(NetWriter.replaceUrlHost(url), encoding, new ByteArrayCallback(this, null, result, message), resultCallback, timeout);
            this.waitForStatus(message, -90);
            if (message.getCode() != 0) {
                try {
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return result.b();
    }

    /**
     * 异步获取字节数据。
     *
     * @param url            需要获取的URL，不能为空
     * @param resultCallback 接收处理结果的回调
     * @param timeout        超时时间
     */
    @Override
    public void fetchBytesAsync(String url, DownloadUtils.ResultCallback<com.a.b.b.a_2> resultCallback, int timeout) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        Logger.debug("url: " + url);
        UrlParamUtil.checkBookId(url);

        com.a.b.b.a_2 result = new com.a.b.b.a_2();


        StringBuilder builder = new StringBuilder();
        com.a.b.b.e callbacks = new com.a.b.b.e(this.getWorkerLooper());
        callbacks.a(new ProgressCallback(this, resultCallback));
        callbacks.a(new HttpStatusListener(this, context, url, resultCallback));
        callbacks.a(new StringBodyAppender(this, builder));
        callbacks.a(new BytesCompletionCallback(this, resultCallback, result, builder));
        callbacks.a(new ErrorCallback(this, resultCallback));
        com.a.b.b.b.a().a((long) getRetryCount());
        com.a.b.b.b.a().a(getConnectTimeout());
        com.a.b.b.b.a().b(timeout <= 0 ? getReadTimeout() : timeout);

        // Only this byte variant catches exceptions from starting the request. The exception is
        // printed and no callback is invoked, so a synchronous caller waits for a status that the
        // engine itself must still deliver.
        try {
            com.a.b.b.b.a().a(url, getResponseBytes(), result, getHeaders(), callbacks, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步获取字节数据（带编码参数）。
     *
     * @param url            下载文件的URL,不能为空
     * @param encoding       文件的编码
     * @param resultCallback 接收处理结果的回调
     * @param timeout        超时时间
     */
    public void downloadAsyncBytesWithType(String url, String encoding, DownloadUtils.ResultCallback<com.a.b.b.a_2> resultCallback, int timeout) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        Logger.debug("url: " + url);
        UrlParamUtil.checkBookId(url);

        com.a.b.b.a_2 result = new com.a.b.b.a_2();


        StringBuilder builder = new StringBuilder();
        com.a.b.b.e callbacks = new com.a.b.b.e(this.getWorkerLooper());
        callbacks.a(new ProgressCallback(this, resultCallback));
        callbacks.a(new HttpStatusListener(this, context, url, resultCallback));
        callbacks.a(new StringBodyAppender(this, builder));
        callbacks.a(new BytesCompletionCallback(this, resultCallback, result, builder));
        callbacks.a(new ErrorCallback(this, resultCallback));
        com.a.b.b.b.a().a((long) getRetryCount());
        com.a.b.b.b.a().a(getConnectTimeout());
        com.a.b.b.b.a().b(timeout <= 0 ? getReadTimeout() : timeout);

        // Unlike fetchBytesAsync, a failure to start propagates to the caller here.
        com.a.b.b.b.a().a(url, encoding, result, getHeaders(), callbacks, context);
    }

    /**
     * 异步获取字节数据（带编码参数和状态监听器）。
     * 发起请求后把请求编号和回调集合交给状态监听器。
     *
     * @param url            下载文件的URL,不能为空
     * @param encoding       文件的编码
     * @param resultCallback 接收处理结果的回调
     * @param stateListener  状态监听器
     * @param timeout        超时时间
     */
    public void downloadAsyncBytesWithCallback(String url, String encoding, DownloadUtils.ResultCallback<com.a.b.b.a_2> resultCallback, StateListener stateListener, int timeout) {

        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("URL is null");
        }

        Logger.debug("url: " + url);
        UrlParamUtil.checkBookId(url);

        com.a.b.b.a_2 result = new com.a.b.b.a_2();
        StringBuilder builder = new StringBuilder();
        com.a.b.b.e callbacks = new com.a.b.b.e(this.getWorkerLooper());
        callbacks.a(new ProgressCallback(this, resultCallback));
        callbacks.a(new HttpStatusListener(this, context, url, resultCallback));
        callbacks.a(new StringBodyAppender(this, builder));
        // The completion, error and cleanup callbacks also get the state listener, so it observes
        // the request's end as well as its start.
        callbacks.a(new BytesCompletionCallback(this, resultCallback, result, builder));
        callbacks.a(new ErrorCallback(this, resultCallback));
        com.a.b.b.b.a().a((long) getRetryCount());
        com.a.b.b.b.a().a(getConnectTimeout());
        com.a.b.b.b.a().b(timeout <= 0 ? getReadTimeout() : timeout);

        // The engine's return value identifies the started request. It is handed to the listener
        // together with the callback set, which lets the listener act on this specific request
        // later.
        int optionsId = com.a.b.b.b.a().a(url, encoding, result, getHeaders(), callbacks, context);
        if(stateListener != null){
            stateListener.onResult(optionsId, callbacks);
        }
    }

    /**
     * 以 UTF-8 编码同步获取文本。
     *
     * @param url     下载文件的url，不能为null
     * @param timeout 超时时间
     * @return 获取到的文本
     */
    @Override
    public String getString(String url, int timeout) {
        // This is a fixed UTF-8 default. Use getString(url, encoding, timeout) for other charsets.
        return this.getString(url, "UTF-8", timeout);
    }

    /**
     * 同步获取文本。
     *
     * @param url      下载文件的url，不能为null
     * @param encoding 字符集编码
     * @param timeout  超时时间
     * @return 获取到的文本
     */
    @Override
    public String getString(String url, String encoding, int timeout) {
        return fetchText(url, encoding, timeout, null);
    }

    /**
     * 同步获取文本（支持进度监听），失败时替换域名重试一次。
     *
     * @param url              下载文件的url，不能为null
     * @param encoding         字符集编码
     * @param timeout          超时时间
     * @param progressListener 进度监听器
     * @return 获取到的文本
     */
    public String fetchText(String url, String encoding, int timeout, DownloadUtils.ProgressListener progressListener) {
        // This builder receives the text from both attempts. On total failure it is returned as it
        // stands, possibly empty, rather than as null.
        StringBuilder builder = new StringBuilder();
        ResultMessage result = new ResultMessage(-90);

        this.getStringAsync(url, encoding, new TextResultCallback(this, progressListener, builder, result), timeout);
        this.waitForStatus(result, -90);
        if (result.getCode() != 0) {
            result.setCode(-90);
            this.getStringAsync(NetWriter.replaceUrlHost(url), encoding, new TextResultCallback(this, progressListener, builder, result), timeout);
            this.waitForStatus(result, -90);
            if (result.getCode() != 0) {
                try {
                    AppHelper.reportUrlReplace(new URL(url).getHost(), NetWriter.replaceUrlHost(url));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return builder.toString();

    }

    /**
     * 以 UTF-8 编码异步获取文本。
     *
     * @param url            下载文件的URL，不能为空
     * @param resultCallback 接收处理结果的回调
     * @param timeout        超时时间
     */
    @Override
    public void getStringAsync(String url, DownloadUtils.ResultCallback<String> resultCallback, int timeout) {
        this.getStringAsync(url, "UTF-8", resultCallback, timeout);
    }

    /**
     * 异步获取文本，指定编码。
     *
     * @param url            下载文件的URL，不能为空
     * @param encoding       字符集编码
     * @param resultCallback 接收处理结果的回调
     * @param timeout        超时时间
     */
    @Override
    public void getStringAsync(String url, String encoding, DownloadUtils.ResultCallback<String> resultCallback, int timeout) {
        // Text is fetched as bytes and decoded with the given encoding in the adapter callback, so
        // it shares the byte path's URL checks and engine settings.
        this.fetchBytesAsync(url, new BytesToTextCallback(this, encoding, resultCallback), timeout);
    }

    /**
     * 同步获取输入流。
     *
     * @param url     需要获取的URL
     * @param timeout 超时时间
     * @return 输入流，失败时为 null
     */
    @Override
    public InputStream getStream(String url, int timeout) {
        return this.openStream(url, timeout, null);
    }

    /**
     * 同步获取输入流（支持进度监听）。
     *
     * @param url              需要获取的URL
     * @param timeout          超时时间
     * @param progressListener 进度监听器
     * @return 输入流，字节为 null 时返回 null
     */
    public InputStream openStream(String url, int timeout, DownloadUtils.ProgressListener progressListener) {
        byte[] bytes = this.fetchBytes(url, timeout, progressListener);
        // A null byte result gives a null stream instead of an empty one. Callers must check for
        // null.
        return bytes != null ? new BufferedInputStream(new ByteArrayInputStream(bytes)) : null;
    }

    /**
     * 同步获取输入流（带编码参数）。
     *
     * @param url      需要获取的URL
     * @param encoding 文件的编码
     * @param timeout  超时时间
     * @return 输入流，字节为 null 时返回 null
     */
    public InputStream openStreamWithEncoding(String url, String encoding, int timeout) {
        byte[] bytes = this.fetchBytesWithEncoding(url, encoding, timeout);
        return bytes != null ? new BufferedInputStream(new ByteArrayInputStream(bytes)) : null;
    }

    /**
     * 同步获取输入流（带编码参数和状态监听器）。
     *
     * @param url            需要获取的URL
     * @param encoding       文件的编码
     * @param resultCallback 状态监听器
     * @param timeout        超时时间
     * @return 输入流，字节为 null 时返回 null
     */
    public InputStream openStreamWithCallback(String url, String encoding, StateListener resultCallback, int timeout) {
        byte[] bytes = this.fetchBytesWithCallback(url, encoding, resultCallback, timeout);
        return bytes != null ? new BufferedInputStream(new ByteArrayInputStream(bytes)) : null;
    }

    /**
     * 异步获取输入流。
     *
     * @param url            需要获取的URL
     * @param resultCallback 处理结果的回调
     * @param timeout        超时时间
     */
    @Override
    public void getStreamAsync(String url, DownloadUtils.ResultCallback<InputStream> resultCallback, int timeout) {
        this.fetchBytesAsync(url, new BytesToStreamCallback(this, resultCallback), timeout);
    }

    /**
     * 同步获取 XML 文档。
     *
     * @param url     需要获取XML文件的URL
     * @param timeout 超时时间
     * @return 对应的XML文档
     */
    @Override
    public Document getDocument(String url, int timeout) {
        return fetchDocument(url, timeout, null);
    }

    /**
     * 同步获取 XML 文档（支持进度监听）。
     *
     * @param url              需要获取XML文件的URL
     * @param timeout          超时时间
     * @param progressListener 进度监听器
     * @return 对应的XML文档
     */
    public Document fetchDocument(String url, int timeout, DownloadUtils.ProgressListener progressListener) {
        // The stream passed to parseDocument is null when the fetch yields no bytes.
        return this.parseDocument(this.openStream(url, timeout, progressListener));
    }

    /**
     * 同步获取 XML 文档（带编码参数）。
     *
     * @param url      需要获取XML文件的URL
     * @param encoding 文件的编码
     * @param timeout  超时时间
     * @return 对应的XML文档
     */
    public Document fetchDocumentWithEncoding(String url, String encoding, int timeout) {
        return this.parseDocument(this.openStreamWithEncoding(url, encoding, timeout));
    }

    /**
     * 同步获取 XML 文档（带编码参数和状态监听器）。
     *
     * @param url            需要获取XML文件的URL
     * @param encoding       文件的编码
     * @param resultCallback 状态监听器
     * @param timeout        超时时间
     * @return 对应的XML文档
     */
    public Document fetchDocumentWithCallback(String url, String encoding, StateListener resultCallback, int timeout) {
        return this.parseDocument(this.openStreamWithCallback(url, encoding, resultCallback, timeout));
    }

    /**
     * 异步获取 XML 文档。
     *
     * @param url            需要获取XML文件的URL
     * @param resultCallback 处理异步结果的回调
     * @param timeout        超时时间
     */
    @Override
    public void getDocumentAsync(String url, DownloadUtils.ResultCallback<Document> resultCallback, int timeout) throws Exception {
        // The bytes are parsed into a Document only in the adapter callback, after the download
        // completes.
        this.fetchBytesAsync(url, new BytesToDocumentCallback(this, resultCallback), timeout);
    }

}

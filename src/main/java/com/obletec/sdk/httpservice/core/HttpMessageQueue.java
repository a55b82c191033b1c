/*
 * Lazily created singleton that owns a background thread named HTTP_QUEUE and feeds requests to
 * it. enqueue puts the request in the message Bundle under "reqInfo" and the callback in msg.obj,
 * then posts the message so RequestHandler runs it on that thread. Only GENERALIZATION_HTTP
 * requests are posted.
 */
package com.obletec.sdk.httpservice.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.common.DownloadConstants.DownloadListener;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.util.LogUtil;

/**
 * @description 用于网络消息队列管理，按请求类型分发请求
 * 
 */
public class HttpMessageQueue extends HandlerThreadBase {

	/**
	 * Http 消息队列
	 */
	public static HttpMessageQueue instance = null;
	private Handler.Callback callback = new RequestHandler();

	/**
	 * 消息队列构造函数
	 * 
	 * 开启消息队列线程
	 */
	private HttpMessageQueue() {
		// The callback field initializer has already run here, so startThread receives a non-null
		// RequestHandler.
		super.startThread("HTTP_QUEUE", callback);
	}

	/**
	 * 获取对象实例
	 * @return HttpMessageQueue 对象
	 */
	public static HttpMessageQueue getInstance() {
		if (instance == null) {
			instance = new HttpMessageQueue();
		}
		return instance;
	}

	/**
	 * 将消息入队列
	 * 
	 * @param requestInfo 请求接口信息
	 * @param callback 回调接口
	 * @return true 成功，否则失败
	 */
	public boolean enqueue(final BaseRequest requestInfo, final ResultCallback callback) {
		synchronized (this) {
			boolean result = false;
			DownloadListener requestType = requestInfo.getMode();
			Message msg = Message.obtain();
			msg.obj = callback;

			Bundle data = new Bundle();
			data.putSerializable("reqInfo", requestInfo);
			msg.setData(data);

			LogUtil.error("HttpQueue","request type is " + requestType.toString());

			// Image and part-content modes are only logged and, like any other mode, leave result
			// false because nothing is queued.
			switch (requestType) {
			case GENERALIZATION_HTTP: 
			{
				result = handler.sendMessage(msg);
			}
				break;
			case DOWNLOAD_IMAGE_HTTP:
			case DOWNLOAD_PART_CONTENT:
			{
				LogUtil.error("HttpQueue","HttpMsg Queue case image");
			}
				break;
			default:
				break;
			}
			return result;
		}
	}

}

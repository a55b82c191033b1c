/*
 * Runs each queued request on the queue thread through one shared HttpTransport and reports back
 * to the ResultCallback carried in the message. handleMessage resets the per-request fields, calls
 * executeRequest to set headers, body and timeouts and to send, then on success reads the result
 * headers and caches the response body as a JSON file; any failure gives -1. sendResult delivers
 * the code and bundle. The fields hold one request's state, so messages must be handled one at a
 * time, as the single looper thread does.
 */
package com.obletec.sdk.httpservice.core;

import android.os.Bundle;
import android.os.Message;

import com.obletec.sdk.download.model.DownloadInfo;
import com.obletec.sdk.httpservice.api.HttpTransport;
import com.obletec.sdk.httpservice.aidl.ResultCallback;
import com.obletec.sdk.httpservice.impl.HttpServiceFactory;
import com.obletec.sdk.request.BaseRequest;
import com.obletec.sdk.request.DownloadContentRequest;
import com.obletec.sdk.request.OrderRequest;
import com.obletec.sdk.util.LogUtil;
import com.obletec.sdk.util.PathUtil;
import com.obletec.sdk.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * @description 消息事件分发，将请求分发到实际的网络接口调用和与服务器交互处理，最后数据返回到客户端的回调接口中。\n
 * 其中request 为已经初始化的请求对象。
 * 
 */
public class RequestHandler implements android.os.Handler.Callback {

	private ResultCallback callback;

	private HttpTransport httpClient;
	// resultCode 返回结果码，resultBundle 返回数据包
	private Bundle resultBundle;
	private String resultCode;
	String interfaceName = null;

	/**
	 * 请求地址
	 */
	String requestBody = null;

	public RequestHandler() {
		// The transport is built with the Context from HttpConfig, so HttpConfig.init must run
		// before the queue is first created.
		httpClient = HttpServiceFactory.create(0,
				HttpConfig.getContext());
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle = msg.getData();
		// Reset per-message state first; otherwise the fields still hold the previous request's
		// values.
		resultBundle = new Bundle();
		resultCode = "";
		callback = (ResultCallback) msg.obj;
		// Without a data Bundle the message is dropped and the callback is never invoked.
		if (bundle == null) {
			return false;
		}
		BaseRequest request = (BaseRequest) bundle.getSerializable("reqInfo");
		Class actionClass = request.getClass();
		interfaceName = actionClass.getSimpleName();
		// Echoes the request's id back in the result bundle.
		resultBundle.putInt("req_id", request.getRequestId());
		boolean suc = executeRequest(request);
		if (suc) {
			if(request instanceof DownloadContentRequest)
			{
				DownloadInfo downloadData = ((DownloadContentRequest) request).getDownloadData();
				resultBundle.putSerializable("downloadData", downloadData);
			}
			String tempResultCode = httpClient.getHeader("result-code");
			String apiVer = httpClient.getHeader("x-obletec-api-version");
			String resultMsg = httpClient.getHeader("x-result-msg");
			String wwwVal = httpClient.getHeader("WWW-Authenticate");
			// Header中result-code字段为空时，结果码保持为空，回调时按-1处理
			if (tempResultCode != null) {
				resultCode = tempResultCode;
			}
			// 订购请求以HTTP状态码作为结果码
			if (request instanceof OrderRequest) {
				resultCode = String.valueOf(httpClient.getStatusCode());
			}
			String tokenId = httpClient.getHeader("tokenId");
			// The token is passed on only when the request class's simple name is exactly
			// authenticate4 and the header is non-empty.
			if (interfaceName != null
					&& "authenticate4".equals(interfaceName) && tokenId!=null && !"".equals(tokenId))
			{
				resultBundle.putString("tokenId", tokenId);
			}
			resultBundle.putString("reqInterfaceName", interfaceName);
			cacheResponse(actionClass.getSimpleName(), request.getExtraParams());
		} else {
			// Both branches map a failed request to -1, whether or not executeRequest already set
			// it.
			if (resultCode != null && "".equals(resultCode)) {
				resultCode = "-1";
			} else {
				// 客户端逻辑错误处理，可根据具体的异常进行分类，得到具体的异常层信息，从而进一步进行异常分析。
				resultCode = "-1";
			}
			LogUtil.error("HttpQueue","resultCode is " + resultCode + " action is " + interfaceName);
		}
		sendResult();
		return false;
	}

	/**
	 * 执行请求，解析返回结果，判断请求是否正确返回，及设置相关参数
	 * @param request 请求参数信息
	 * @return 请求执行标识，true 执行成功 ，false 执行失败
	 */
	private boolean executeRequest(BaseRequest request) {
		boolean suc = true;
		Map<String, String> headers = null;
		headers = request.buildHeaders();
		applyHeaders(headers);

		// Connect and read timeouts are both 12000 ms, i.e. 12 seconds.
		httpClient.setConnectTimeout(12000);
		httpClient.setSoTimeout(12000);

		// 设置Header
		if (headers != null) {
			httpClient.setHeaders(headers);
		}

		// Order requests send only the URL with no content set; other requests send an XML body
		// when getRequestBody returns one.
		if(request instanceof OrderRequest)
		{
			requestBody = ((OrderRequest) request).getUrl();
			if (false) {
				httpClient.setContent(HttpTransport.ContentType.APPLICATION_JSON, null);
			}
			
		} else {
			String body = request.getRequestBody();
			requestBody = request.getUrl();
			if (body != null) {
				httpClient.setContent(HttpTransport.ContentType.APPLICATION_XML,body);
			}
		}

		try {
			// Order requests pass false as the third send argument; download and all other
			// requests pass true.
			if (request instanceof DownloadContentRequest) {
				suc = httpClient.send(requestBody, request.getHttpMethod(), true);
			} else if (request instanceof OrderRequest) {
				suc = httpClient.send(requestBody, request.getHttpMethod(), false);
			} else {
				suc = httpClient.send(requestBody, request.getHttpMethod(), true);
			}

		} catch (SocketTimeoutException e) {
			// Timeouts, protocol errors and other I/O errors all give -1 and false; the narrower
			// exceptions must come before IOException to compile.
			resultCode = "-1";
			e.printStackTrace();
			suc = false;
		} catch (ConnectTimeoutException e) {
			resultCode = "-1";
			e.printStackTrace();
			suc = false;
		} catch (ClientProtocolException e) {
			resultCode = "-1";
			e.printStackTrace();
			suc = false;
		} catch (IOException e) {
			resultCode = "-1";
			e.printStackTrace();
			suc = false;
		}
		return suc;
	}

	private void applyHeaders(Map<String, String> headers) {

	}

	/**
	 * Streams the response body into the cache directory as cacheName[_partNumber].json,
	 * overwriting any earlier file; e.g. FooRequest with partNumber 3 gives FooRequest_3.json. The
	 * name is appended directly to the cache dir path, so the separator must come from that path.
	 */
	private boolean cacheResponse(String cacheName, String partNumber) {
		InputStream in = null;
		FileOutputStream fileOutputStream = null;
		try {
			in = httpClient.getContentStream();
			if (in == null) {
				return false;
			}
			File bookPathFile = new File(PathUtil.getCreatedCacheDirPath());

			if (!bookPathFile.exists()) {
				bookPathFile.mkdirs();
			}
			StringBuilder totalBookPath = new StringBuilder(PathUtil.getCreatedCacheDirPath());
			totalBookPath.append(cacheName);
			if(!StringUtil.isBlank(partNumber)) {
				totalBookPath.append("_").append(partNumber);
			}
			totalBookPath.append(".json");
			File bookPath = new File(totalBookPath.toString());
			if (!bookPath.exists()) {
				bookPath.createNewFile();
			}
			fileOutputStream = new FileOutputStream(bookPath, false);
			byte[] buffer = new byte[8192];
			int len = 0;
			// Copy in 8 KB chunks until read returns -1 at end of stream.
			while ((len = in.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, len);
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				// in is null if getContentStream threw before assignment or returned no stream.
				if (in != null) {
					in.close();
				}
				if(fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 请求结果通知
	 * @return 请求处理标识，true 处理成功，否则处理过程出现异常
	 */
	private boolean sendResult() {

		// An empty code is reported as -1; the BlockParcel argument is always null.
		if ("".equals(resultCode)) {
			resultCode = "-1";
		}
		callback.onResult(resultCode, null, resultBundle);
		return true;
	}
}

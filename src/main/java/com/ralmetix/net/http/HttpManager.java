/*
 * Gives callers one lazily created facade that forwards requests, per-task queries and
 * cancellation to a single HttpEngine held in a static field. The timeout setters write straight
 * into HttpConfig's static fields, so they change the timeouts for connections opened after the
 * call, not for one request. The request methods pass the URL, body or HttpPayload, headers,
 * callback and Context through unchanged and return the engine's int result. The per-task getters
 * and the cancel and remove methods take an int task id. Only getTotalLength changes what the
 * engine returns.
 */
package com.ralmetix.net.http;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpManager {
	private static HttpEngine engine;

	private static HttpManager instance;

	static {
		HttpManager.instance = null;
	}

	/**
	 * The instance is created on the first call and reused after that; there is no locking around
	 * the null check.
	 */
	public static HttpManager getInstance() {
		if (HttpManager.instance == null) {
			HttpManager.instance = new HttpManager();
		}

		return HttpManager.instance;
	}

	/**
	 * The engine is static but is assigned here, so it exists only after getInstance has run once;
	 * any method called before that would find it null.
	 */
	private HttpManager() {
		HttpManager.engine = new HttpEngine();
	}

	public String getVersion() {
		return "1.03";
	}

	/**
	 * This sets a static value shared by every task, so it takes effect for connections opened
	 * after the call and applies to all callers.
	 */
	public void setConnectTimeout(int timeoutMs) {
		HttpConfig.CONNECT_OUT_TIME = timeoutMs;
	}

	public void setReadTimeout(int timeoutMs) {
		HttpConfig.READ_OUT_TIME = timeoutMs;
	}

	public void setSizeLimit(long maxBytes) {
		HttpManager.engine.setSizeLimit(maxBytes);
	}

	/**
	 * The engine's 0 is reported as -1, so a caller cannot tell "zero bytes" from "unknown"; for
	 * example 0 becomes -1, while 5120 stays 5120.
	 */
	public long getTotalLength(int taskId) {
		long len = HttpManager.engine.getTotalLength(taskId);
		return len == 0 ? -1 : len;
	}

	public String getResponseString(int taskId) {
		return HttpManager.engine.getResponseString(taskId);
	}

	public HttpURLConnection getConnection(int taskId) {
		return HttpManager.engine.getConnection(taskId);
	}

	public Map<String, List<String>> getResponseHeaders(int taskId) {
		return HttpManager.engine.getResponseHeaders(taskId);
	}

	public int requestWithFlag(String url, String flag, boolean payloadFlag,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {

		return HttpManager.engine.requestWithFlag(url, flag, payloadFlag,
				headers, callback, context);
	}

	public int requestWithPayload(String url, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {
		return HttpManager.engine.requestWithPayload(url, payload, headers,
				callback, context);
	}

	public int requestText(String url, String text,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {
		return HttpManager.engine.requestText(url, text, headers, callback,
				context);
	}

	public int requestBytes(String url, byte[] body,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {
		return HttpManager.engine.requestBytes(url, body, headers, callback,
				context);
	}

	public int requestBytesWithType(String url, byte[] body,
			String contentType, HashMap<String, Object> headers,
			HttpCallback callback, Context context) {
		return HttpManager.engine.requestBytesWithType(url, body, contentType,
				headers, callback, context);
	}

	public int requestTextWithPayload(String reqUrl, String reqText,
			HttpPayload payload, HashMap<String, Object> headers,
			HttpCallback callback, Context context) {

		return HttpManager.engine.requestTextWithPayload(reqUrl, reqText,
				payload, headers, callback, context);
	}

	public int requestBytesWithPayload(String reqUrl, byte[] reqBytes,
			HttpPayload payload, HashMap<String, Object> headers,
			HttpCallback callback, Context context) {
		return HttpManager.engine.requestBytesWithPayload(reqUrl, reqBytes,
				payload, headers, callback, context);
	}

	public int postBytes(String url, byte[] body, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {

		return HttpManager.engine.postBytes(url, body, payload, headers,
				callback, context);
	}

	public int putBytes(String url, byte[] body, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback,
			Context context) {
		return HttpManager.engine.putBytes(url, body, payload, headers,
				callback, context);
	}

	/**
	 * This replaces the callback that the engine holds for a task id already issued, so later
	 * progress and results for that task go to the new callback.
	 */
	public void setCallbackFor(int taskId, HttpCallback callback) {
		HttpManager.engine.setCallbackFor(taskId, callback);
	}

	public void setDebugEnabled(boolean flag) {
		HttpManager.engine.setDebugEnabled(flag);
	}

	/**
	 * cancelTask, cancelAll and removeTask below forward to the engine unchanged; what each does
	 * to running or finished tasks is decided there.
	 */
	public void cancelTask(int taskId) {
		HttpManager.engine.cancelTask(taskId);
	}

	public void cancelAll() {
		HttpManager.engine.cancelAll();
	}

	public void removeTask(int taskId) {
		HttpManager.engine.removeTask(taskId);
	}
}

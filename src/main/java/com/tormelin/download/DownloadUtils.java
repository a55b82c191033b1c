/*
 * Shared download helpers built on the DownloadManager singleton. They cancel and clear tasks,
 * read response headers, and copy "set-cookie" values into the WebView cookie store. They also
 * parse query strings and convert maps to name/value pairs. NetworkRequest is the abstract base
 * for request implementations and keeps per-request headers, timeouts, retry count and the last
 * response bytes. A static HandlerThread supplies the looper for background work, and a lazily
 * created DocumentBuilder parses XML responses.
 */
package com.tormelin.download;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.common.ResultMessage;
import com.download.lib.core.DownloadManager;

import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class DownloadUtils {

	public enum DownloadType {
		get, post
	}

	/**
	 * Detaches the task's status listener, then cancels every transfer in the manager and resets
	 * its retry delay to zero. Any exception is printed and swallowed.
	 */
	public static void clearDownloadTask(int taskId) {
		try {
			DownloadManager.getInstance().setStatusListener(taskId, null);
			DownloadManager.getInstance().cancelAll();
			DownloadManager.getInstance().setRetryDelay(0L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Looper getLooper() {
		// Falls back to the main looper if the worker looper was never obtained.
		return looper == null ? Looper.getMainLooper() : looper;
	}

	/**
	 * Base for concrete request types. Every fetch method takes an int flags argument whose
	 * meaning is left to subclasses. The synchronous forms return the result directly, and the
	 * async forms deliver it through a ResultCallback.
	 */
	public static abstract class NetworkRequest {

		/**
		 * Timeouts are in milliseconds, and a zero retry count and delay mean no retries by
		 * default.
		 */
		public static final int DEFAULT_RETRY_COUNT = 0;
		public static final int DEFAULT_RETRY_DELAY = 0;
		public static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;// 30s
		public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;// 30s
		public static final int DEFAULT_SOCKET_TIMEOUT = 30 * 1000;// 30s
		public static final int DEFAULT_FLAGS = 0;
		public static final String DEFAULT_ENCODING = "UTF-8";

		/**
		 * The context is accepted but not kept.
		 */
		public NetworkRequest(Context context) {
		}

		public abstract void fetchBytesAsync(String url,
				ResultCallback<com.a.b.b.a_2> progressCallback, int flags);

		public abstract byte[] getBytes(String url, int flags);

		public abstract ResultMessage downloadFile(String url, String filename,
				int flags);

		public abstract void getStringAsync(String url, ResultCallback<String> callback,
				int flags);

		abstract public void downloadFileAsync(String url, String filename,
				ResultCallback<Integer> callback, int flags);

		public abstract String getString(String url, int flags);

		abstract public InputStream getStream(String url, int flags);

		abstract public void getStreamAsync(String url, ResultCallback<InputStream> callback,
				int flags);

		abstract public Document getDocument(String url, int flags);

		abstract public void getDocumentAsync(String url,
				ResultCallback<Document> documentListener, int flags)
				throws Exception;

		abstract public void getStringAsync(String url, String filename,
				ResultCallback<String> callback, int flags);

		abstract public ResultMessage downloadFile(String url, String filename,
				boolean todirectory, int flags);

		abstract public void downloadFileAsync(String url, String filename,
				boolean todirectory, ResultCallback<Integer> callback,
				int flags);

		abstract public String getString(String url, String filename, int flags);

		/**
		 * Returns null when the stream is null or parsing fails. Parse errors are logged rather
		 * than thrown.
		 */
		protected static Document parseDocument(InputStream inputStream) {
			Document document = null;
			if (inputStream != null) {
				try {
					document = getDocumentBuilder().parse(inputStream);
				} catch (Exception e) {
					Logger.e(e);
				}
			}
			return document;
		}

		/** Stops the transfers that are running; their callbacks get no more data. */
		public void cancel() {
			// Cancels through the shared manager, so transfers started by other requests stop as
			// well.
			DownloadManager.getInstance().cancelAll();
		}

		/** Drops what this downloader holds: its headers, last response and retry state. */
		public void release() {
			headers = null;
			responseBytes = null;
			// Resetting the task also zeroes the manager's global retry delay.
			resetTask();
		}

		protected Looper getWorkerLooper() {
			return DownloadUtils.getLooper();
		}

		private byte[] responseBytes;

		// blocks while the message still reports the given status
		protected void waitForStatus(ResultMessage resultMessage,
				int downloadStatus) {
			if (resultMessage == null) {
				return;
			} else {
				// Polls every 100 ms until the message's code changes. An interrupt does not end
				// the loop, so it returns only when the status moves on.
				for (; resultMessage.getCode() == downloadStatus;)
					try {
						Thread.sleep(100L);
					} catch (Throwable e) {
					}
				return;
			}
		}

		/**
		 * Clears the retry count and sets the singleton manager's retry delay to zero, which
		 * affects every task the manager runs.
		 */
		protected void resetTask() {
			retryCount = 0;
			DownloadManager.getInstance().setRetryDelay(0L);
		}

		protected int getRetryCount() {
			return retryCount;
		}

		/**
		 * Returns the value it stored so that callers can assign and test in one expression.
		 */
		protected int setRetryCount(int retryCount) {
			this.retryCount = retryCount;
			return retryCount;
		}

		protected int getConnectTimeout() {
			return connectTimeout;
		}

		protected void setConnectTimeout(int connectTimeout) {
			this.connectTimeout = connectTimeout;
		}

		protected int getReadTimeout() {
			return readTimeout;
		}

		protected void setReadTimeout(int readTimeout) {
			this.readTimeout = readTimeout;
		}

		protected byte[] getResponseBytes() {
			return responseBytes;
		}

		public void setResponseBytes(byte[] originResponseBytes) {
			this.responseBytes = originResponseBytes;
		}

		protected HashMap<String, Object> getHeaders() {
			return headers;
		}

		public void setHeaders(HashMap<String, Object> headers) {
			this.headers = headers;
		}

		/**
		 * These per-instance fields hold state that subclasses read through the protected getters.
		 * The timeouts start at 30 000 ms.
		 */
		private int retryCount = 0;
		private int connectTimeout = DEFAULT_CONNECT_TIMEOUT;
		private int readTimeout = DEFAULT_READ_TIMEOUT;
		private HashMap<String, Object> headers;
	};

	private static Looper looper;

	static {
		// The thread is started before its looper is read because HandlerThread creates the looper
		// only once it runs. The thread is never quit, so the looper lives for the whole process.
		HandlerThread ht = new HandlerThread("download_factory");
		ht.start();
		looper = ht.getLooper();
	}

	/**
	 * Splits the part after the first '?' on '&' and each piece at its first '='. Example:
	 * "x?a=1&b&c=2=3" gives a="1" and c="2=3", and drops "b" because it has no '='. Returns null
	 * when there is no '?' or when '?' is the first character. A URL ending in '?' yields an empty
	 * list.
	 */
	public static List<NameValuePair> parseQueryParams(String url) {
		int pos = url.indexOf('?');
		if (pos > 0) {
			List<NameValuePair> list = new ArrayList<NameValuePair>();
			String[] nameValues = url.substring(pos + 1).split("&");
			for (int i = 0; i < nameValues.length; i++) {
				pos = nameValues[i].indexOf('=');
				if (StringUtil.isEmpty(nameValues[i]) || pos == -1)
					continue;
				// The pre-increment moves past '=' so the value starts after it. A piece such as
				// "=v" is kept with an empty name.
				list.add(new BasicNameValuePair(nameValues[i].substring(0, pos),
						nameValues[i].substring(++pos)));
			}
			return list;
		} else {
			return null;
		}
	}

	/**
	 * Returns null rather than an empty list for a null or empty map, so callers must check for
	 * null. Entries appear in the map's iteration order.
	 */
	public static List<NameValuePair> toNameValuePairs(Map<String, String> params) {
		if (params == null || params.size() == 0)
			return null;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}
		return nameValuePairs;
	};

	public static String getContentTypeValue(HttpResponse httpResponse) {
		// Only a null response is guarded. The response's entity and its Content-Type header are
		// dereferenced directly.
		return httpResponse != null ? httpResponse.getEntity().getContentType()
				.getValue() : null;
	}

	private static DocumentBuilder documentBuilder;

	/**
	 * Double-checked creation of a single shared builder. If creation fails, the error is logged
	 * and null is returned, and creation is tried again on the next call.
	 */
	private static DocumentBuilder getDocumentBuilder() {
		if (documentBuilder == null) {
			synchronized (DownloadUtils.class) {
				if (documentBuilder == null) {
					try {
						documentBuilder = DocumentBuilderFactory
								.newInstance().newDocumentBuilder();
						// never fetch external entities referenced by downloaded documents
						documentBuilder.setEntityResolver(new EntityResolver() {
							@Override
							public InputSource resolveEntity(String publicId, String systemId) {
								// Each external entity resolves to empty input, so parsing never
								// loads what a document's DOCTYPE points to.
								return new InputSource(new StringReader(""));
							}
						});
					} catch (Exception e) {
						Logger.e(e);
					}
				}
			}
		}
		return documentBuilder;
	}

	private static boolean acceptCookies;

	/**
	 * The flag is kept locally and forwarded to the manager, which applies it to its transfers.
	 */
	public static void setAcceptCookies(boolean accept) {
		acceptCookies = accept;
		DownloadManager.getInstance().setAcceptCookies(acceptCookies);
	}

	public static void cancelAll() {
		DownloadManager.getInstance().cancelAll();
	}

	/**
	 * Always returns a new, non-null map. It is a copy of the manager's headers for the task, or
	 * empty when the lookup fails or finds none.
	 */
	public static HashMap<String, List<Object>> getHeaders(int what) {
		HashMap<String, List<Object>> headers = new HashMap<String, List<Object>>();
		Map<String, List<Object>> downloadHeaders = null;
		try {
			downloadHeaders = DownloadManager.getInstance().getHeaders(what);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (downloadHeaders != null && !downloadHeaders.isEmpty()) {
			headers.putAll(downloadHeaders);
		}
		return headers;
	}

	/**
	 * Stores each non-null cookie object, by its toString form, against the URL in the WebView
	 * cookie store. The store is synced before and after the writes. An empty URL or cookie list
	 * returns before the sync manager is touched.
	 */
	public static void setCookies(Context context, String url,
			List<Object> cookies) {
		if (TextUtils.isEmpty(url))
			return;
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		CookieSyncManager cookieManager = CookieSyncManager
				.createInstance(context);
		cookieManager.sync();
		CookieManager cookieManager2 = CookieManager.getInstance();
		cookieManager2.setAcceptCookie(true);
		for (Object cookie : cookies) {
			if (cookie == null)
				continue;
			cookieManager2.setCookie(url, cookie.toString());
		}
		cookieManager.sync();
	}

	/**
	 * Called for successful responses. It reads the task's response headers and copies every value
	 * of a "set-cookie" header, matched case-insensitively, into the WebView cookie store for the
	 * URL. The store is synced before and after the writes.
	 */
	public static void syncCookiesFromHeaders(Context context, String url,
			int what) {
		if (TextUtils.isEmpty(url))
			return;
		CookieSyncManager cookieManager = CookieSyncManager
				.createInstance(context);
		cookieManager.sync();
		CookieManager cookieManager2 = CookieManager.getInstance();
		// Cookies are accepted unconditionally here, whatever value was passed to
		// setAcceptCookies.
		cookieManager2.setAcceptCookie(true);
		HashMap<String, List<Object>> headers = getHeaders(what);
		// sync cookies from headers
		if (headers != null && !headers.isEmpty()) {
			Set<Entry<String, List<Object>>> entries = headers.entrySet();
			if (entries != null && !entries.isEmpty()) {
				Iterator<Entry<String, List<Object>>> iterator = entries
						.iterator();
				while (iterator.hasNext()) {
					Entry<String, List<Object>> entry = iterator.next();
					String key = entry.getKey();
					if (!TextUtils.isEmpty(key)
							&& key.equalsIgnoreCase(COOKIE_HEADER_NAME)) {
						List<Object> cookies = entry.getValue();
						if (cookies == null || cookies.isEmpty()) {
							continue;
						}
						for (Object cookie : cookies) {
							if (cookie == null)
								continue;
							cookieManager2.setCookie(url, cookie.toString());
						}
					}
				}
			}
		}
		cookieManager.sync();
	}

	private static final String COOKIE_HEADER_NAME = "set-cookie";

	/**
	 * Only onResult and onError must be implemented. The start, progress and finish hooks default
	 * to doing nothing.
	 */
	public static abstract class ResultCallback<T> {
		public void onStart(int id) {
		}

		public void onProgress(int id) {
		}

		public abstract void onResult(T result, String url);

		public abstract void onError(int id, Exception exception);

		public void onFinish(int id) {
		}
	}

	public static interface ProgressListener {
		public void onProgress(int percentage);
	}

	public static void pauseTask(int what) {
		DownloadManager.getInstance().pauseTask(what);
	}
}

/*
 * Turns each request into a numbered task: a request method takes the next id, start stores the
 * callback and submits a Runnable to a three-thread pool, and the id is returned at once. While a
 * task runs it keeps its connection, total length, response text and response headers in maps
 * keyed by that id. It reports through reportResult with status -1 on failure, 0 for bytes copied,
 * 1 when a 200 arrives and 2 when the body is done. cancelTask stops a task's work but keeps its
 * results; removeTask also drops its callback and stored results, so call it once those have been
 * read.
 */
package com.ralmetix.net.http;

import android.content.Context;
import android.util.Log;

import com.ralmetix.common.TransferInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs the HTTP tasks of HttpManager on worker threads; each task has an id that keys its
 * connection, callback, headers and response.
 */
class HttpEngine {
	/**
	 * Static, so one map serves every HttpEngine instance; an entry is added once a task's
	 * connection is opened and is removed by cancelTask or finishTask.
	 */
	static final Map<Integer, HttpURLConnection> connections = new ConcurrentHashMap<Integer, HttpURLConnection>();

	TransferInfo transferInfo;
	final PayRequest request = new PayRequest();

	/**
	 * At most three tasks run at once; further submissions wait in the pool's queue.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	/**
	 * Ids start at 1 and the request methods never hand one out twice, but requestGet and the
	 * retryWithFallback overloads run under an id the caller already holds.
	 */
	private final AtomicInteger nextTaskId = new AtomicInteger(1);
	private final Map<Integer, Future<?>> tasks = new ConcurrentHashMap<Integer, Future<?>>();
	private final Map<Integer, HttpCallback> callbacks = new ConcurrentHashMap<Integer, HttpCallback>();
	private final Map<Integer, Long> totalLengths = new ConcurrentHashMap<Integer, Long>();
	private final Map<Integer, String> responses = new ConcurrentHashMap<Integer, String>();
	private final Map<Integer, Map<String, List<String>>> responseHeaders = new ConcurrentHashMap<Integer, Map<String, List<String>>>();
	/**
	 * Largest body in bytes that checkLimit allows; -1, or any value of zero or less, turns the
	 * check off.
	 */
	private long sizeLimit = -1;
	private boolean debug;

	void setSizeLimit(long maxBytes) {
		sizeLimit = maxBytes;
	}

	void setDebugEnabled(boolean flag) {
		debug = flag;
	}

	long getTotalLength(int taskId) {
		Long len = totalLengths.get(taskId);
		// Unknown ids give 0, while a transfer whose server sent no length stores -1, and
		// readResponse stores the Content-Length as given, which can also be -1.
		return len == null ? 0 : len;
	}

	String getResponseString(int taskId) {
		return responses.get(taskId);
	}

	HttpURLConnection getConnection(int taskId) {
		return connections.get(taskId);
	}

	Map<String, List<String>> getResponseHeaders(int taskId) {
		return responseHeaders.get(taskId);
	}

	void setCallbackFor(int taskId, HttpCallback callback) {
		// Removing the stored callback makes reportResult fall back to the callback the running
		// task was given.
		if (callback == null) {
			callbacks.remove(taskId);
		} else {
			callbacks.put(taskId, callback);
		}
	}

	void cancelTask(int taskId) {
		Future<?> task = tasks.remove(taskId);
		if (task != null) {
			// cancel(true) interrupts the worker thread and the disconnect below closes its
			// connection; callbacks and stored results stay until removeTask.
			task.cancel(true);
		}
		HttpURLConnection connection = connections.remove(taskId);
		if (connection != null) {
			connection.disconnect();
		}
	}

	void cancelAll() {
		// Removing entries inside this loop is allowed because the key set of a ConcurrentHashMap
		// is weakly consistent rather than fail-fast.
		for (Integer taskId : tasks.keySet()) {
			cancelTask(taskId);
		}
	}

	void removeTask(int taskId) {
		cancelTask(taskId);
		callbacks.remove(taskId);
		totalLengths.remove(taskId);
		responses.remove(taskId);
		responseHeaders.remove(taskId);
	}

	// GET url into the file at filePath; resume continues a partly written file
	int requestWithFlag(String url, String filePath, boolean resume,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		int taskId = nextTaskId.getAndIncrement();
		return start(taskId, new TransferTask(this, taskId, url, filePath, resume, headers, callback, context), callback);
	}

	// GET url, the response body into payload
	int requestWithPayload(String url, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		int taskId = nextTaskId.getAndIncrement();
		requestGet(url, payload, headers, callback, context, true, null, false, taskId);
		return taskId;
	}

	// POST the file at filePath
	int requestText(String url, String filePath,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		int taskId = nextTaskId.getAndIncrement();
		return start(taskId, new PostFileSimpleTask(this, url, filePath, taskId, callback, context, headers, true, false, null), callback);
	}

	int requestBytes(String url, byte[] body,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		int taskId = nextTaskId.getAndIncrement();
		return start(taskId, new PostDataTask(this, body, taskId, callback, url, context, headers, true, false, null), callback);
	}

	int requestBytesWithType(String url, byte[] body, String contentType,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		// Copies the caller's headers so their map is left unchanged; contentType replaces any
		// value already stored under the exact key Content-Type.
		HashMap<String, Object> all = headers == null ? new HashMap<String, Object>() : new HashMap<String, Object>(headers);
		all.put("Content-Type", contentType);
		return requestBytes(url, body, all, callback, context);
	}

	// POST the file at filePath, the response body into payload
	int requestTextWithPayload(String url, String filePath, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		int taskId = nextTaskId.getAndIncrement();
		return start(taskId, new PostFileTask(this, url, filePath, taskId, callback, context, headers, true, payload, false, null), callback);
	}

	int requestBytesWithPayload(String url, byte[] body, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		return send("POST", url, body, payload, headers, callback, context);
	}

	int postBytes(String url, byte[] body, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		return send("POST", url, body, payload, headers, callback, context);
	}

	int putBytes(String url, byte[] body, HttpPayload payload,
			HashMap<String, Object> headers, HttpCallback callback, Context context) {
		return send("PUT", url, body, payload, headers, callback, context);
	}

	/**
	 * Unlike the request methods, this and the retryWithFallback overloads reuse the id they are
	 * given, so start replaces that id's Future and callback while an earlier run may still hold a
	 * connection under it.
	 */
	void requestGet(String url, HttpPayload payload, HashMap headers, HttpCallback callback,
			Context context, boolean useFallback, String sourceUrl, boolean reportFailure, int taskId) {
		start(taskId, new NetGetTask(this, url, taskId, context, headers, callback, useFallback, payload, reportFailure, sourceUrl), callback);
	}

	void retryWithFallback(String url, byte[] body, HashMap headers, HttpCallback callback,
			Context context, boolean useFallback, String sourceUrl, boolean reportOnError, int taskId) {
		start(taskId, new PostDataTask(this, body, taskId, callback, url, context, headers, useFallback, reportOnError, sourceUrl), callback);
	}

	void retryWithFallback(String url, String filePath, HttpPayload payload, HashMap headers, HttpCallback callback,
			Context context, boolean useFallback, String sourceUrl, boolean reportOnError, int taskId) {
		start(taskId, new PostFileTask(this, url, filePath, taskId, callback, context, headers, useFallback, payload, reportOnError, sourceUrl), callback);
	}

	void retryWithFallback(String url, String filePath, HashMap headers, HttpCallback callback,
			Context context, boolean useFallback, String sourceUrl, boolean reportOnError, int taskId) {
		start(taskId, new PostFileSimpleTask(this, url, filePath, taskId, callback, context, headers, useFallback, reportOnError, sourceUrl), callback);
	}

	private int start(int taskId, Runnable task, HttpCallback callback) {
		setCallbackFor(taskId, callback);
		// The Future is kept so cancelTask can interrupt the task, and the callback is stored
		// before submission so the task's first report already finds it.
		tasks.put(taskId, executor.submit(task));
		return taskId;
	}

	private int send(final String method, final String url, final byte[] body, final HttpPayload payload,
			final HashMap headers, final HttpCallback callback, final Context context) {
		final int taskId = nextTaskId.getAndIncrement();
		return start(taskId, new Runnable() {
			public void run() {
				HttpURLConnection connection = null;
				try {
					// A null return means the url was null and a failure with code -100 has
					// already been reported.
					connection = openConnection(context, url, headers, taskId, callback);
					if (connection == null) {
						return;
					}
					connection.setRequestMethod(method);
					connection.setDoOutput(true);
					// Registered before any network I/O so cancelTask can disconnect a task
					// blocked while writing or waiting for the reply.
					connections.put(taskId, connection);
					OutputStream out = connection.getOutputStream();
					// A null body is sent as a zero-length one.
					out.write(body == null ? new byte[0] : body);
					out.close();
					// Reports status 1 itself when the code is 200.
					int code = getResponseCode(taskId, connection, method, callback, false);
					saveResponseHeaders(taskId, connection.getHeaderFields());
					if (code == 200) {
						readResponse(code, connection, taskId, payload, connection.getContentLength(), method, callback);
					} else {
						// Any non-200 reply, even another 2xx, ends as a failure that carries the
						// HTTP code and no exception.
						reportResult(-1, taskId, code, null, 0, callback);
					}
				} catch (IOException e) {
					// I/O failures are reported with code -1 and any other exception with -100,
					// both with the exception attached.
					notifyError(taskId, e, -1, callback);
				} catch (Exception e) {
					notifyError(taskId, e, -100, callback);
				} finally {
					// Runs on every path, including the early return after a null connection.
					finishTask(connection, taskId, null);
				}
			}
		}, callback);
	}

	HttpURLConnection openConnection(Context context, String url, HashMap headers, int taskId,
			HttpCallback callback) throws IOException {
		if (url == null) {
			reportResult(-1, taskId, -100, new IOException("no url"), 0, callback);
			return null;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(HttpConfig.CONNECT_OUT_TIME);
		connection.setReadTimeout(HttpConfig.READ_OUT_TIME);
		if (headers != null) {
			for (Object key : headers.keySet()) {
				Object value = headers.get(key);
				// Keys and values are turned into strings, and a null value is sent as an empty
				// header.
				connection.setRequestProperty(String.valueOf(key), value == null ? "" : String.valueOf(value));
			}
		}
		if (debug) {
			Log.d("HttpEngine", taskId + " " + url);
		}
		return connection;
	}

	int getResponseCode(int taskId, HttpURLConnection connection, String tag, HttpCallback callback,
			boolean useFallback) throws IOException {
		int code = connection.getResponseCode();
		if (debug) {
			Log.d("HttpEngine", tag + " " + taskId + " -> " + code);
		}
		if (code == 200) {
			// Only 200 triggers status 1; a 206 in transfer goes straight to progress reports.
			reportResult(1, taskId, code, null, 0, callback);
		}
		return code;
	}

	/**
	 * The connection that holds the body; a GET answered 200 is read as it is.
	 */
	HttpURLConnection resolveConnection(Context context, String url, HttpURLConnection connection,
			int code, int taskId, HttpCallback callback, String method, Map<String, List<String>> headers) {
		return connection;
	}

	void saveResponseHeaders(int taskId, Map<String, List<String>> headers) {
		if (headers != null) {
			responseHeaders.put(taskId, headers);
		}
	}

	/**
	 * Reads the body into the task's response string and, when given, into payload.
	 */
	void readResponse(int code, HttpURLConnection connection, int taskId, HttpPayload payload,
			long length, String tag, HttpCallback callback) throws IOException {
		// The Content-Length as sent, -1 when the server gave none.
		totalLengths.put(taskId, length);
		InputStream in = connection.getInputStream();
		// The whole body is held in memory, so sizeLimit is the only bound on it.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out, taskId, length, callback, true);
		} finally {
			in.close();
		}
		byte[] body = out.toByteArray();
		// Decoded as UTF-8 whatever the Content-Type says, while payload receives the raw bytes.
		responses.put(taskId, new String(body, "UTF-8"));
		if (payload != null) {
			payload.setBody(body);
			payload.setContentType(connection.getContentType());
		}
		// Status 2 carries the number of bytes actually read, not the Content-Length.
		reportResult(2, taskId, code, null, body.length, callback);
	}

	void writeBody(OutputStream out, InputStream in, int taskId, long length, String tag,
			boolean progress, HttpCallback callback) throws IOException {
		copy(in, out, taskId, length, callback, progress);
		out.flush();
		// Closes out as well, so the caller must not write to it afterwards.
		out.close();
	}

	/**
	 * GET url into the file at filePath; with resume it asks only for the bytes the file lacks.
	 */
	void transfer(String url, String filePath, boolean resume, HashMap headers, HttpCallback callback,
			Context context, int taskId, RandomAccessFile reserve, Object unused) throws IOException {
		File file = new File(filePath);
		// Resuming starts from the current file length only when the file exists; otherwise the
		// download begins at 0.
		long start = resume && file.exists() ? file.length() : 0;
		HttpURLConnection connection = openConnection(context, url, headers, taskId, callback);
		if (connection == null) {
			return;
		}
		try {
			connections.put(taskId, connection);
			if (start > 0) {
				// Must be set before getResponseCode, which connects and sends the request
				// headers.
				connection.setRequestProperty("Range", "bytes=" + start + "-");
			}
			int code = getResponseCode(taskId, connection, "transfer", callback, false);
			if (code != 200 && code != 206) {
				reportResult(-1, taskId, code, null, 0, callback);
				return;
			}
			saveResponseHeaders(taskId, connection.getHeaderFields());
			// A 200 means the server ignored the Range and sent the whole body, so the file is
			// rewritten from the start; with 206 the new bytes follow the existing ones.
			if (code == 200) {
				start = 0;
			}
			long length = connection.getContentLength();
			// Example: a 1000-byte partial file and a 206 with Content-Length 4000 give a total of
			// 5000; a missing length gives -1.
			totalLengths.put(taskId, length < 0 ? -1 : start + length);
			RandomAccessFile target = new RandomAccessFile(file, "rw");
			InputStream in = connection.getInputStream();
			try {
				// Truncating to start empties the file after a 200 and leaves a resumed file as it
				// was.
				target.setLength(start);
				target.seek(start);
				byte[] buf = new byte[8192];
				long done = start;
				int n;
				while ((n = in.read(buf)) > 0) {
					target.write(buf, 0, n);
					done += n;
					// done includes the resumed bytes, so with 1000 bytes already on disk a limit
					// of 3000 can be passed by the first 8192-byte chunk.
					checkLimit(done);
					// Progress reports the byte position in the file, not the count of bytes in
					// this response.
					reportResult(0, taskId, code, null, done, callback);
				}
				reportResult(2, taskId, code, null, done, callback);
			} finally {
				in.close();
				target.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private void copy(InputStream in, OutputStream out, int taskId, long length,
			HttpCallback callback, boolean progress) throws IOException {
		byte[] buf = new byte[8192];
		long done = 0;
		int n;
		// The limit is checked after each chunk is written; with a limit of 10000 the second full
		// 8192-byte chunk brings done to 16384 and throws after already reaching out.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
			done += n;
			checkLimit(done);
			if (progress) {
				// Progress reports from here carry code 0 rather than the HTTP code.
				reportResult(0, taskId, 0, null, done, callback);
			}
		}
	}

	private void checkLimit(long bytes) throws IOException {
		// A limit of zero or less means no limit.
		if (sizeLimit > 0 && bytes > sizeLimit) {
			throw new IOException("size limit " + sizeLimit + " passed");
		}
	}

	void notifyError(int taskId, Throwable error, int code, HttpCallback callback) {
		reportResult(-1, taskId, code, error, 0, callback);
	}

	void reportResult(int status, int taskId, int code, Throwable error, long bytes, HttpCallback callback) {
		// The stored callback wins over the one the task started with, so setCallbackFor can
		// redirect the reports of a running task.
		HttpCallback current = callbacks.get(taskId);
		if (current == null) {
			current = callback;
		}
		if (current != null) {
			current.onResult(status, taskId, code, error, bytes);
		}
	}

	// A retry may already run under the same id, so only this task's own connection is dropped
	void finishTask(HttpURLConnection connection, int taskId, Object unused) {
		if (connection != null) {
			connections.remove(taskId, connection);
			connection.disconnect();
		}
	}
}

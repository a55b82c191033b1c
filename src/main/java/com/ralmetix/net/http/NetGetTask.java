/*
 * Runs one GET request on a worker thread through the shared HttpEngine. It opens the connection
 * and turns off automatic redirects, registers the connection under its task id, and reads the
 * status. On 200 it saves the headers and streams the body through the engine. For any other
 * status it either posts event 10003 and reissues the GET to the URL the shared request object
 * then holds, or posts event 10004. Exceptions are mapped to error codes for the callback. The
 * finally block always calls finishTask, even after the early return when no connection was
 * opened.
 */
package com.ralmetix.net.http;

import android.content.Context;

import com.ralmetix.event.EventCenter;
import com.ralmetix.common.TransferInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//处理Get请求
class NetGetTask implements Runnable {

	final HttpEngine engine;
	private final String url;
	private final int taskId;
	private final Context context;
	private final HashMap headers;
	private final HttpCallback callback;
	/**
	 * When this is true, a non-200 status leads to a retry at a replacement URL; when it is false,
	 * only the reportFailure branch can run.
	 */
	private final boolean cacheResponse;
	private final HttpPayload payload;
	private final boolean reportFailure;
	private final String tag;

	NetGetTask(HttpEngine engine, String url, int taskId, Context context,
			HashMap headers, HttpCallback callback, boolean cacheResponse,
			HttpPayload payload, boolean reportFailure, String tag) {
		this.engine = engine;
		this.url = url;
		this.taskId = taskId;
		this.context = context;
		this.headers = headers;
		this.callback = callback;
		this.cacheResponse = cacheResponse;
		this.payload = payload;
		this.reportFailure = reportFailure;
		this.tag = tag;
	}

	@Override
	public void run() {

		HttpURLConnection connection = null;

		try {
			connection = engine.openConnection(context, this.url, this.headers,
					this.taskId, this.callback);

			if (connection == null) {
				return;
			}

			// Redirects are not followed, so a 3xx status comes back here as a non-200 code and
			// takes the non-OK branch below.
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("GET");

			// The connection is stored in the engine's static map under the task id before the
			// status is read, so the engine can reach it while the request is in progress.
			HttpEngine.connections.put(this.taskId, connection);

			// Request properties are captured now because HttpURLConnection throws
			// IllegalStateException from getRequestProperties once it has connected, and reading
			// the status below connects it.
			Map<String, List<String>> headers = connection.getRequestProperties();

			int responseCode = engine.getResponseCode(this.taskId, connection,
					"CNetHttpTransfer.netGetData", this.callback,
					this.cacheResponse);

			if (responseCode == 200) {

				// resolveConnection may hand back a different connection object, so the length and
				// headers are read from the returned one.
				connection = engine.resolveConnection(context, this.url,
						connection, responseCode, this.taskId, this.callback,
						"GET", headers);

				// getContentLength returns -1 when the server sends no length, and that -1 is
				// passed on to readResponse.
				long whole_length = connection.getContentLength();

				engine.saveResponseHeaders(this.taskId, connection.getHeaderFields());

				engine.readResponse(responseCode, connection, this.taskId,
						this.payload, whole_length, "CNetHttpTransfer.netGetData",
						this.callback);

				return;
			}

			// Not OK: publish event 10003, then reissue the request to the URL
			// it leaves in the request info
			if (this.cacheResponse) {
				// The transferInfo and requestInfo on the shared engine are mutated here, so
				// they are only touched while holding the engine's lock.
				String location;
				// Both the check-then-create of transferInfo and the mutation of the shared
				// request are done under the engine lock, so two tasks cannot interleave them.
				synchronized (engine) {
				if (engine.transferInfo == null) {
					engine.transferInfo = new TransferInfo();
				}
				engine.request.setUrl(this.url);
				engine.transferInfo.data = engine.request;
				EventCenter.INSTANCE.post(1, 10003, engine.transferInfo);
				location = engine.request.getReplacedUrl();
				}
				// If the original URL cannot be parsed, urlHost stays null and the retry still
				// goes ahead.
				String urlHost = null;
				try {
					urlHost = new URL(url).getHost();
				} catch (Exception ex) {
					;
				}
				// The retry reuses this task id, payload, headers and callback, so the caller sees
				// a single task.
				engine.requestGet(location, this.payload, this.headers,
						this.callback, this.context, false, urlHost, true,
						this.taskId);
				return;
			}

			// The tag is recorded as the source URL so that listeners of event 10004 can tell
			// which request failed.
			if (reportFailure) {

				synchronized (engine) {
				if (engine.transferInfo == null) {
					engine.transferInfo = new TransferInfo();
				}
				engine.request.setUrl(this.url);
				engine.request.setSourceUrl(tag);
				engine.transferInfo.data = engine.request;
				EventCenter.INSTANCE.post(1, 10004, engine.transferInfo);
				}
			}

			return;

		} catch (ProtocolException protocolException) {
			// The error codes are -2 for a protocol error, -1 for other I/O errors, -3 for running
			// out of memory and -100 for anything else.
			engine.notifyError(taskId, protocolException, -2, callback);
			return;
		} catch (IOException ex) {

			engine.notifyError(this.taskId, ex, -1, callback);

			return;
			//内存不足的情况
		} catch (OutOfMemoryError memErr) {

			memErr.printStackTrace();

			engine.reportResult(-1, this.taskId, -3, memErr, 0, this.callback);

			return;

		} catch (Exception ex) {

			engine.notifyError(this.taskId, ex, -100, callback);
			return;
		} finally {
			// This runs after every return above, including the one taken when no connection was
			// opened; connection is then null.
			engine.finishTask(connection, this.taskId, null);
		}
	}
}

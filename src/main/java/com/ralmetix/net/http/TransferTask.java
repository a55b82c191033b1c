/*
 * Runs one transfer on a worker thread by delegating all the work to HttpEngine.transfer. It then
 * reports any failure to notifyError with a code: -2 for ProtocolException, -1 for socket timeouts
 * and other IOExceptions, and -100 for anything else. Whatever happens, finishTask is called for
 * the task id.
 */
package com.ralmetix.net.http;

import android.content.Context;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

class TransferTask implements Runnable {
	final HttpEngine engine;
	private final int taskId;
	private final String url;
	private final String payload;
	private final boolean cacheEnabled;
	private final HashMap headers;
	private final HttpCallback callback;
	private final Context context;

	TransferTask(HttpEngine engine, int taskId, String url, String payload,
			boolean cacheEnabled, HashMap headers, HttpCallback callback,
			Context context) {
		this.engine = engine;
		this.taskId = taskId;
		this.url = url;
		this.payload = payload;
		this.cacheEnabled = cacheEnabled;
		this.headers = headers;
		this.callback = callback;
		this.context = context;
	}

	@Override
	public void run() {
		// Java passes this reference by value, so transfer cannot reassign this local; the close
		// in finally only acts on what this variable holds.
		RandomAccessFile randomAccessFile_reserve = null;

		try {
			engine.transfer(this.url, this.payload, this.cacheEnabled,
					this.headers, this.callback, this.context, this.taskId,
					randomAccessFile_reserve, null);

		} catch (ProtocolException protocolException) {
			engine.notifyError(taskId, protocolException, -2, callback);
		} catch (SocketTimeoutException socketTimeoutException) {
			engine.notifyError(taskId, socketTimeoutException, -1, callback);
		} catch (IOException iOException) {
			engine.notifyError(taskId, iOException, -1, callback);
		} catch (Exception exception) {
			engine.notifyError(taskId, exception, -100, callback);
		} finally {
			if (randomAccessFile_reserve != null) {
				try {
					randomAccessFile_reserve.close();
				} catch (IOException iOException) {
					iOException.printStackTrace();
				}
			}
			// The connection argument is null because this task never holds one; the engine
			// manages its own connection inside transfer.
			engine.finishTask(null, taskId, null);
		}
		return;
	}
}

package com.network.download.engine;

import com.net.http.download.listener.OnCompleteListener;
import com.net.http.download.listener.OnErrorListener;
import com.net.http.download.listener.OnProgressListener;
import com.net.http.download.listener.OnRateListener;

/**
 * Stand-in for the outside download engine's listener set: what one session reports, from the
 * connection to the end. The transfer listeners are those of the engine's later generation
 * (com.net.http.download.listener).
 */
public class SessionListeners {

	public interface ConnectListener {
		/** 0: connected; 1: the connection failed. */
		void onConnectStatus(int sessionId, int connectStatus);
	}

	public interface MessageListener {
		/** The name of the file that the server sends. */
		void onMessage(int sessionId, String message);
	}

	public interface HttpStatusListener {
		void onHttpError(int sessionId, int httpStatus);
	}

	public interface CompleteListener {
		/** 0: the whole file is written. */
		void onSessionComplete(int sessionId, int completeStatus);
	}

	final ConnectListener connect;
	final MessageListener message;
	final HttpStatusListener httpStatus;
	final CompleteListener complete;
	final OnProgressListener progress;
	final OnRateListener rate;
	final OnErrorListener error;
	final OnCompleteListener stopped;

	public SessionListeners(ConnectListener connect, MessageListener message, HttpStatusListener httpStatus,
			CompleteListener complete, OnProgressListener progress, OnRateListener rate, OnErrorListener error,
			OnCompleteListener stopped) {
		this.connect = connect;
		this.message = message;
		this.httpStatus = httpStatus;
		this.complete = complete;
		this.progress = progress;
		this.rate = rate;
		this.error = error;
		this.stopped = stopped;
	}
}

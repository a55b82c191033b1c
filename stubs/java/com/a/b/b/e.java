package com.a.b.b;

import android.os.Handler;
import android.os.Looper;

import com.download.lib.core.DownloadResult;

/**
 * Stand-in for the outside download engine's callback set (com.a.b.b): the listeners of one
 * request, called on the looper it is made with.
 */
public class e {

	/** The request ended: errorCode 0 when the whole response came. */
	public interface d {
		void a(int requestId, int errorCode);
	}

	/** Progress, in percent. */
	public interface f {
		void a(int requestId, int progress);
	}

	/** A piece of the response text. */
	public interface g {
		void a(int requestId, String bodyChunk);
	}

	/** The request failed. */
	public interface e_2 {
		void a(int requestId, int errorCode, Exception ex);
	}

	final Handler handler;
	d complete;
	f progress;
	g body;
	e_2 error;
	DownloadResult.StatusListener status;

	public e(Looper looper) {
		handler = new Handler(looper == null ? Looper.getMainLooper() : looper);
	}

	public void a(d listener) {
		complete = listener;
	}

	public void a(f listener) {
		progress = listener;
	}

	public void a(g listener) {
		body = listener;
	}

	public void a(e_2 listener) {
		error = listener;
	}

	public void a(DownloadResult.StatusListener listener) {
		status = listener;
	}
}

package com.a.b.b;

import android.content.Context;

import com.download.lib.core.DownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside download engine (com.a.b.b.b): each request fetches a URL over HTTP on
 * its own thread, a POST when it has a body, into a file or a byte holder, and tells its callback
 * set the status, the progress, the text and the end. A failed request is tried again as often as
 * the retry count says.
 */
public class b {

	private static b instance;

	private final AtomicInteger nextId = new AtomicInteger(1);
	private volatile long retryCount;
	private volatile int connectTimeout = 30000;
	private volatile int readTimeout = 30000;

	public static synchronized b a() {
		if (instance == null) {
			instance = new b();
		}
		return instance;
	}

	public void a(long retryCount) {
		this.retryCount = retryCount;
	}

	public void a(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void b(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/** Fetches url into the file at path; body, if any, is posted. */
	public int a(String url, byte[] body, String path, HashMap<String, Object> headers, e callbacks, Context context) {
		return start(url, body, path, null, "UTF-8", headers, callbacks);
	}

	/** Fetches url into result; body, if any, is posted. */
	public int a(String url, byte[] body, a_2 result, HashMap<String, Object> headers, e callbacks, Context context) {
		return start(url, body, null, result, "UTF-8", headers, callbacks);
	}

	/** Fetches url into result; its text is read in the given encoding. */
	public int a(String url, String encoding, a_2 result, HashMap<String, Object> headers, e callbacks, Context context) {
		return start(url, null, null, result, encoding == null ? "UTF-8" : encoding, headers, callbacks);
	}

	private int start(final String url, final byte[] body, final String path, final a_2 result, final String encoding,
			final HashMap<String, Object> headers, final e callbacks) {
		final int id = nextId.getAndIncrement();
		final long tries = retryCount + 1;
		final int connect = connectTimeout;
		final int read = readTimeout;
		DownloadManager.getInstance().begin(id);
		if (callbacks.status != null) {
			DownloadManager.getInstance().setStatusListener(id, callbacks.status);
		}
		new Thread("request-" + id) {
			@Override
			public void run() {
				Exception failure = null;
				for (long i = 0; i < tries && !DownloadManager.getInstance().isStopped(id); i++) {
					try {
						if (i > 0 && DownloadManager.getInstance().getRetryDelay() > 0) {
							Thread.sleep(DownloadManager.getInstance().getRetryDelay());
						}
						fetch(id, url, body, path, result, encoding, headers, callbacks, connect, read);
						failure = null;
						break;
					} catch (Exception ex) {
						failure = ex;
					}
				}
				DownloadManager.getInstance().end(id);
				if (DownloadManager.getInstance().isStopped(id)) {
					return;
				}
				final Exception ex = failure;
				callbacks.handler.post(new Runnable() {
					@Override
					public void run() {
						if (ex == null) {
							if (callbacks.complete != null) {
								callbacks.complete.a(id, 0);
							}
						} else if (callbacks.error != null) {
							callbacks.error.a(id, -1, ex);
						} else if (callbacks.complete != null) {
							callbacks.complete.a(id, -1);
						}
					}
				});
			}
		}.start();
		return id;
	}

	private void fetch(final int id, String url, byte[] body, String path, a_2 result, String encoding,
			HashMap<String, Object> headers, final e callbacks, int connect, int read) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(connect);
			conn.setReadTimeout(read);
			if (headers != null) {
				for (Map.Entry<String, Object> h : headers.entrySet()) {
					conn.setRequestProperty(h.getKey(), String.valueOf(h.getValue()));
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(body);
				}
			}
			final int code = conn.getResponseCode();
			Map<String, List<Object>> responseHeaders = new HashMap<String, List<Object>>();
			for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
				if (h.getKey() != null) {
					responseHeaders.put(h.getKey(), new ArrayList<Object>(h.getValue()));
				}
			}
			DownloadManager.getInstance().putHeaders(id, responseHeaders);
			if (callbacks.status != null) {
				callbacks.handler.post(new Runnable() {
					@Override
					public void run() {
						callbacks.status.onDownloadStatus(id, code);
					}
				});
			}
			if (code >= 400) {
				throw new IOException("HTTP " + code + ": " + url);
			}
			long total = conn.getContentLengthLong();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			OutputStream out = bytes;
			if (path != null) {
				File file = new File(path);
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				out = new FileOutputStream(file);
			}
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[8192];
				long done = 0;
				int n;
				int last = -1;
				while ((n = in.read(buf)) != -1) {
					if (DownloadManager.getInstance().isStopped(id)) {
						return;
					}
					out.write(buf, 0, n);
					done += n;
					final int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != last && callbacks.progress != null) {
						last = percent;
						callbacks.handler.post(new Runnable() {
							@Override
							public void run() {
								callbacks.progress.a(id, percent);
							}
						});
					}
				}
			} finally {
				if (path != null) {
					out.close();
				}
			}
			if (result != null) {
				final byte[] data = bytes.toByteArray();
				result.a(data);
				if (callbacks.body != null) {
					final String text = new String(data, encoding);
					callbacks.handler.post(new Runnable() {
						@Override
						public void run() {
							callbacks.body.a(id, text);
						}
					});
				}
			}
		} finally {
			conn.disconnect();
		}
	}
}

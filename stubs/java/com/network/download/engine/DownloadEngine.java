package com.network.download.engine;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the outside download engine (com.network.download.engine): each session fetches one
 * URL over HTTP on its own thread into a file, going on from the file's length with a Range header
 * when asked to resume. Its listeners are called on the main thread.
 */
public class DownloadEngine {

	private static DownloadEngine instance;

	private final AtomicInteger nextId = new AtomicInteger(1);
	private final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	/** The file names the servers gave, kept after a session is removed. */
	private final Map<Integer, String> fileNames = new ConcurrentHashMap<Integer, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile long delay;

	public static synchronized DownloadEngine getInstance() {
		if (instance == null) {
			instance = new DownloadEngine();
		}
		return instance;
	}

	/** Waits this long before the next session starts. */
	public void setDelay(long delay) {
		this.delay = delay;
	}

	public int startSession(String url, String path, boolean resume, Map<String, String> headers,
			SessionListeners listeners) {
		Session session = new Session(nextId.getAndIncrement(), url, path, resume, headers, listeners);
		sessions.put(session.id, session);
		new Thread(session, "download-" + session.id).start();
		return session.id;
	}

	/** Stops the transfer; the listeners' stopped listener is told once it has ended. */
	public void stopSession(int sessionId, SessionListeners listeners) {
		Session session = sessions.get(sessionId);
		if (session == null) {
			post(listeners.stopped == null ? null : () -> listeners.stopped.onComplete(sessionId));
			return;
		}
		session.stopped = true;
	}

	public void removeSession(int sessionId) {
		sessions.remove(sessionId);
	}

	public String getFileName(int sessionId) {
		return fileNames.get(sessionId);
	}

	private void post(Runnable r) {
		if (r != null) {
			main.post(r);
		}
	}

	private class Session implements Runnable {
		final int id;
		final String url;
		final String path;
		final boolean resume;
		final Map<String, String> headers;
		final SessionListeners l;
		volatile boolean stopped;

		Session(int id, String url, String path, boolean resume, Map<String, String> headers, SessionListeners l) {
			this.id = id;
			this.url = url;
			this.path = path;
			this.resume = resume;
			this.headers = headers;
			this.l = l;
		}

		@Override
		public void run() {
			try {
				if (delay > 0) {
					Thread.sleep(delay);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			File file = new File(path);
			long start = resume && file.exists() ? file.length() : 0;
			HttpURLConnection conn;
			int code;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(30000);
				if (headers != null) {
					for (Map.Entry<String, String> h : headers.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
				}
				if (start > 0) {
					conn.setRequestProperty("Range", "bytes=" + start + "-");
				}
				code = conn.getResponseCode();
			} catch (IOException e) {
				post(() -> l.connect.onConnectStatus(id, 1));
				sessions.remove(id);
				return;
			}
			if (code >= 400) {
				conn.disconnect();
				post(() -> l.httpStatus.onHttpError(id, code));
				sessions.remove(id);
				return;
			}
			String fileName = nameOf(conn);
			fileNames.put(id, fileName);
			post(() -> l.connect.onConnectStatus(id, 0));
			post(() -> l.message.onMessage(id, fileName));
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? start : 0;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : done + length;
			File parent = file.getParentFile();
			if (parent != null) {
				parent.mkdirs();
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
				byte[] buf = new byte[16 * 1024];
				int n;
				long reported = 0;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					done += n;
					if (done - reported >= 64 * 1024 || done == total) {
						reported = done;
						report(done, total);
					}
				}
			} catch (IOException e) {
				if (!stopped) {
					post(() -> l.error.onError(id, 2, e));
					sessions.remove(id);
					return;
				}
			} finally {
				conn.disconnect();
			}
			if (stopped) {
				sessions.remove(id);
				post(l.stopped == null ? null : () -> l.stopped.onComplete(id));
				return;
			}
			report(done, total < 0 ? done : total);
			// a finished ".temp" file takes its final name (the callers hand the engine path + ".temp")
			if (file.getName().endsWith(".temp")) {
				String path = file.getPath();
				file.renameTo(new File(path.substring(0, path.length() - 5)));
			}
			post(() -> l.complete.onSessionComplete(id, 0));
		}

		private void report(long done, long total) {
			int rate = total > 0 ? (int) (done * 1000 / total) : 0;
			post(() -> {
				if (l.progress != null) {
					l.progress.onProgress(id, done, total);
				}
				if (l.rate != null) {
					l.rate.onRate(id, rate);
				}
			});
		}

		private String nameOf(HttpURLConnection conn) {
			String disposition = conn.getHeaderField("Content-Disposition");
			if (disposition != null) {
				// servers send a file name's UTF-8 bytes as they are; the header arrives as ISO-8859-1
				disposition = new String(disposition.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
				int i = disposition.indexOf("filename=");
				if (i >= 0) {
					return disposition.substring(i + 9).replace("\"", "").trim();
				}
			}
			String p = conn.getURL().getPath();
			String name = p.substring(p.lastIndexOf('/') + 1);
			try {
				return URLDecoder.decode(name, "UTF-8");
			} catch (Exception e) {
				return name;
			}
		}
	}
}

/*
 * Runs book-list and cover loads on a cached thread pool and delivers their callbacks through this
 * Handler, so onStart, onSuccess and onFailure run on the thread whose Looper the loader was
 * created on. Each load posts MSG_START, submits a TextLoadTask or ImageLoadTask and keeps its
 * Future weakly under a key. The tasks post MSG_SUCCESS or MSG_FAILURE back with a LoadMessage
 * that pairs the result with the callback. Covers go into a map of weak references shared with the
 * tasks. release cancels pending work, recycles cached bitmaps and shuts the pool down, after
 * which loads report failure.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 图片加载器
 */
public class ImageLoader extends Handler {
	
	/**
	 * These codes must match the literal 10001 and 10002 that ImageLoadTask and TextLoadTask send.
	 */
	private static final int MSG_START = 10000;
	private static final int MSG_SUCCESS = 10001;
	private static final int MSG_FAILURE = 10002;

	/**
	 * 线程池
	 */
	private ThreadPoolExecutor executor;
	/**
	 * 保存加载任务
	 */
	private Map<String, Reference<Future<?>>> futures;
	/**
	 * 图片缓存
	 */
	Map<String, Reference<Bitmap>> bitmapCache;

	public interface LoadCallback {

		public void onStart();

		public void onSuccess(LoadResult result);

		public void onFailure();
	}

	private ImageLoader() {
		init();
	}

	/**
	 * Each call builds a new loader with its own pool, task map and cache; no instances share
	 * them.
	 */
	public static ImageLoader getInstance() {
		return new ImageLoader();
	}

	private void init() {
		executor = (ThreadPoolExecutor) Executors.newCachedThreadPool();

		futures = new HashMap<String, Reference<Future<?>>>();

		bitmapCache = new HashMap<String, Reference<Bitmap>>();
	}

	public void release() {
		// Pending result messages are dropped so their callbacks do not fire; a queued MSG_START
		// is not removed and can still reach onStart.
		this.removeMessages(MSG_SUCCESS);
		this.removeMessages(MSG_FAILURE);

		if (null != futures) {
			if (!futures.isEmpty()) {
				Future<?> f;
				for (Map.Entry<String, Reference<Future<?>>> entry : futures.entrySet()) {
					if (null == entry) {
						continue;
					}
					// A reference that has already been cleared gives null and is skipped.
					f = entry.getValue().get();
					if (null != f && (!f.isCancelled() || !f.isDone())) {
						f.cancel(true);
					}
				}
				futures.clear();
			}
			// With the maps and executor set to null, loadText and loadBitmap post MSG_FAILURE
			// instead of submitting.
			futures = null;
		}

		Bitmap cover;
		if (null != bitmapCache) {
			// the cache is walked under its own lock, which the load tasks take to read and fill it
			synchronized (bitmapCache) {
			if (!bitmapCache.isEmpty()) {
				for (Map.Entry<String, Reference<Bitmap>> entry : bitmapCache.entrySet()) {
					if (null == entry) {
						continue;
					}
					cover = entry.getValue().get();
					if (!BitmapUtils.isBitmapNullOrRecycled(cover)) {
						// Cached bitmaps are recycled here, so views still showing a cover from
						// this cache must not draw it after release.
						cover.recycle();
					}
				}
				bitmapCache.clear();
			}
			}
			bitmapCache = null;
		}

		if (null != executor) {
			if (!executor.isShutdown()) {
				// shutdown blocks new submissions; tasks already running were sent cancel(true)
				// above.
				executor.shutdown();
			}
			executor = null;
		}
	}

	/**
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public void handleMessage(Message msg) {
		// Each case ignores a message whose obj is not a LoadMessage or that has no callback.
		switch (msg.what) {

		/**
		 * 开始加载回调
		 */
		case MSG_START:
			if (null != msg.obj && msg.obj instanceof LoadMessage) {
				LoadMessage lm = (LoadMessage) msg.obj;
				if (null != lm && null != lm.callback) {
					lm.callback.onStart();
				}
			}
			break;

		/**
		 * 加载回调：成功
		 */
		case MSG_SUCCESS:
			if (null != msg.obj && msg.obj instanceof LoadMessage) {
				LoadMessage lm = (LoadMessage) msg.obj;
				if (null != lm && null != lm.callback) {
					lm.callback.onSuccess(lm.result);
				}
			}
			break;

		/**
		 * 加载回调：失败
		 */
		case MSG_FAILURE:
			if (null != msg.obj && msg.obj instanceof LoadMessage) {
				LoadMessage lm = (LoadMessage) msg.obj;
				if (null != lm && null != lm.callback) {
					lm.callback.onFailure();
				}
			}
			break;

		default:
			super.handleMessage(msg);
			break;
		}
	}

	public Future<?> loadText(String url, LoadCallback callback) {
		Future<?> task = null;

		// MSG_START is queued before the task is submitted, so onStart is delivered ahead of the
		// task's result on the same queue.
		this.sendMessage(obtainMessage(MSG_START, new LoadMessage(null, callback)));
		if (null != executor) {
			task = executor.submit(new TextLoadTask(this, url, callback));
			if (null != futures) {
				// The key is the url's hash code, so loading the same url again replaces the
				// earlier entry, and release can cancel only the latest one.
				futures.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(task));
			}
		} else {
			this.sendMessage(obtainMessage(MSG_FAILURE, new LoadMessage(null, callback)));
		}
		return task;
	}

	public Future<?> loadBitmap(String url, ScreenSize size, LoadCallback callback) {
		Future<?> task = null;

		this.sendMessage(obtainMessage(MSG_START, new LoadMessage(null, callback)));
		if (null != executor) {
			task = executor.submit(new ImageLoadTask(this, url, callback, size));
			if (null != futures) {
				futures.put(String.valueOf(url.hashCode()), new WeakReference<Future<?>>(task));
			}
		} else {
			this.sendMessage(obtainMessage(MSG_FAILURE, new LoadMessage(null, callback)));
		}
		return task;
	}

	public Future<?> submitTask(Runnable runnable) {
		Future<?> task = null;
		if (null != executor && null != runnable) {
			task = executor.submit(runnable);
			if (null != futures) {
				// Plain runnables are keyed by their own hash code and get no start or result
				// messages.
				futures.put(String.valueOf(runnable.hashCode()), new WeakReference<Future<?>>(task));
			}
		}
		return task;
	}	

	/**
	 * Carries a result, which is null for start and failure, together with its callback from a
	 * task to handleMessage.
	 */
	static class LoadMessage {

		public LoadResult result;
		public LoadCallback callback;

		public LoadMessage(LoadResult result, LoadCallback callback) {
			this.result = result;
			this.callback = callback;
		}
	}
}

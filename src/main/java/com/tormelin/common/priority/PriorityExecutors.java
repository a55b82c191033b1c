/*
 * Lazily creates one shared set of three PriorityThreadPools (cache, data and drawable), each with
 * its own named thread factory. It exposes them with cancel helpers that forward to the matching
 * pool. Tasks wait in each pool's priority queue, so cancelling here only removes tasks that have
 * not yet started.
 */
package com.tormelin.common.priority;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 优先级线程池
 */
public class PriorityExecutors {

	private static PriorityExecutors instance;

	/**
	 * Double-checked locking: the lock is taken only while the instance is still null, and the
	 * inner check stops two threads that both passed the outer check from each constructing one.
	 */
	public static PriorityExecutors getInstance() {
		if (instance == null) {
			synchronized (PriorityExecutors.class) {
				if (instance == null)
					instance = new PriorityExecutors();
			}
		}

		return instance;
	}

	private PriorityThreadPool cachePool;// 缓存数据线程池
	private PriorityThreadPool dataPool;// 数据线程池
	private PriorityThreadPool drawablePool;// 图片数据线程池

	/**
	 * 优先级线程池管理器,数据请求池与图片请求池分离, 图片请求池大容量，数据请求池小容量。
	 */
	private PriorityExecutors() {

		initPools();
	}

	private void initPools() {
		// The 10 passed to PriorityBlockingQueue is only its initial capacity; the queue grows as
		// needed, so extra submissions wait in it rather than being rejected.
		cachePool = new PriorityThreadPool(3, 15, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10),
				new CacheThreadFactory(this));

		dataPool = new PriorityThreadPool(5, 15, 10, TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10),
				new DataThreadFactory(this));

		drawablePool = new PriorityThreadPool(5, 128, 10,
				TimeUnit.SECONDS,
				new PriorityBlockingQueue<Runnable>(10),
				new DrawableThreadFactory(this));
	}

	public PriorityThreadPool getCachePool() {
		return cachePool;
	}

	public PriorityThreadPool getDataPool() {
		return dataPool;
	}

	public PriorityThreadPool getDrawablePool() {
		return drawablePool;
	}

	public void cancelCacheByFirstOrder(int first) {
		if (cachePool != null)
			cachePool.cancelByFirstOrder(first);
	}

	public void cancelCacheByOrders(int first, int second) {
		if (cachePool != null)
			cachePool.cancelByOrders(first, second);
	}

	public void cancelDataByFirstOrder(int first) {
		if (dataPool != null)
			dataPool.cancelByFirstOrder(first);
	}

	public void cancelDataByOrders(int first, int second) {
		if (dataPool != null)
			dataPool.cancelByOrders(first, second);
	}

	public void cancelDrawableByFirstOrder(int first) {
		if (drawablePool != null)
			drawablePool.cancelByFirstOrder(first);
	}

	public void cancelDrawableByOrders(int first, int second) {
		if (drawablePool != null)
			drawablePool.cancelByOrders(first, second);
	}

	public void cancelAll() {
		// Clears the queues of all three pools and leaves running tasks alone.
		if (dataPool != null)
			dataPool.cancelAll();

		if (drawablePool != null)
			drawablePool.cancelAll();

		if (cachePool != null)
			cachePool.cancelAll();
	}

}

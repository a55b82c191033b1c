package com.tormelin.common.priority;

/**
 * Hands out the group ids ("first order") under which a loader submits its tasks to the
 * priority pools, so that it can cancel all of its own tasks at once.
 */
public class ExecutorRegistry {

	private static ExecutorRegistry instance;

	private int lastId;

	public static synchronized ExecutorRegistry getInstance() {
		if (instance == null) {
			instance = new ExecutorRegistry();
		}
		return instance;
	}

	/** @return a group id no other loader holds */
	public synchronized int nextId() {
		// The first id is 1, and ids grow by one until clear().
		return ++lastId;
	}

	public int getPoolSize() {
		// Each call hands out a new id, as nextId does.
		return nextId();
	}

	/** Starts the ids over, once all pools have been cancelled. */
	public synchronized void clear() {
		// Ids handed out before this may be handed out again.
		lastId = 0;
	}
}

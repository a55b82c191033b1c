/*
 * Wraps a PriorityRunnable or PriorityCallable in a FutureTask that a PriorityBlockingQueue can
 * order. It hands compare, order and abort to the wrapped key until the task finishes.
 */
package com.tormelin.common.priority;

import java.util.concurrent.FutureTask;

/**
 * 带有优先级的FutureTask
 * 
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Prioritized,
		PriorityLevels, Comparable {

	private PriorityKey task;

	public PriorityFutureTask(PriorityCallable<V> callable) {
		super(callable);
		task = callable;
	}

	public PriorityFutureTask(PriorityRunnable runnable, V result) {
		super(runnable, result);
		task = runnable;
	}

	@Override
	public int compareTo(Object another) {
		return compareOrder((PriorityFutureTask<V>) another);
	}

	public int compareOrder(PriorityFutureTask<V> another) {
		if (this == another)
			return 0;

		if (another == null)
			return -1;

		// Once either task has completed or been cancelled, its key is null, and the pair compares
		// as equal.
		if (task != null && another != null && another.task != null)
			return task.compareKey(another.task);

		return 0;
	}

	@Override
	public int getFirstOrder() {
		return task != null ? task.getFirstOrder() : DEFAULT_ORDER;
	}

	@Override
	public int getSecondOrder() {
		return task != null ? task.getSecondOrder() : DEFAULT_ORDER;
	}
	
	@Override
	public void abort() {
		if (task != null)
			task.abort();
	}

	@Override
	protected void done() {
		super.done();

		// Dropping the key after completion makes abort a no-op and makes the order getters return
		// DEFAULT_ORDER.
		task = null;
	}
}

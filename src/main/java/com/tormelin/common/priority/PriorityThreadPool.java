/*
 * Extends ThreadPoolExecutor so that its PriorityBlockingQueue hands idle threads the
 * highest-ranked waiting task instead of the oldest. The submit overloads accept only
 * PriorityRunnable or PriorityCallable and wrap them in PriorityFutureTask, which gives queued
 * items the ordering the queue needs. The cancel methods walk the queue and abort, cancel and
 * remove matching tasks, so work already handed to a thread keeps running.
 */
package com.tormelin.common.priority;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityThreadPool extends ThreadPoolExecutor {

	/**
	 * Every constructor requires a PriorityBlockingQueue, whose items must be Comparable; this is
	 * why tasks are expected to arrive wrapped by submit rather than as plain Runnables through
	 * execute.
	 */
	public PriorityThreadPool(int coreThreadCount, int maxThreadCount,
			long keepAliveTime, TimeUnit units,
			PriorityBlockingQueue<Runnable> queue,
			RejectedExecutionHandler handler) {
		super(coreThreadCount, maxThreadCount, keepAliveTime, units, queue,
				handler);
	}

	public PriorityThreadPool(int coreThreadCount, int maxThreadCount,
			long keepAliveTime, TimeUnit units,
			PriorityBlockingQueue<Runnable> queue, ThreadFactory threadFactory,
			RejectedExecutionHandler handler) {
		super(coreThreadCount, maxThreadCount, keepAliveTime, units, queue,
				threadFactory, handler);
	}

	public PriorityThreadPool(int coreThreadCount, int maxThreadCount,
			long keepAliveTime, TimeUnit units,
			PriorityBlockingQueue<Runnable> queue, ThreadFactory threadFactory) {
		super(coreThreadCount, maxThreadCount, keepAliveTime, units, queue,
				threadFactory);

	}

	public PriorityThreadPool(int coreThreadCount, int maxThreadCount,
			long keepAliveTime, TimeUnit units,
			PriorityBlockingQueue<Runnable> queue) {
		super(coreThreadCount, maxThreadCount, keepAliveTime, units, queue);
	}

    @Override
    public Future<?> submit(Runnable task) {
        if (task == null) throw new NullPointerException();
        // Other Runnables are refused because PriorityFutureTask can only wrap a PriorityRunnable.
        if (task instanceof PriorityRunnable == false) {
            throw new IllegalArgumentException();
        }
        // The wrapper is both the queued item and the returned Future, whose result is null.
        PriorityFutureTask<Void> ftask = new PriorityFutureTask<Void>((PriorityRunnable) task, null);
        execute(ftask);
        return ftask;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        if (task == null) throw new NullPointerException();
        if (task instanceof PriorityRunnable == false) {
            throw new IllegalArgumentException();
        }
        PriorityFutureTask<T> ftask = new PriorityFutureTask<T>((PriorityRunnable) task, result);
        execute(ftask);
        return ftask;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public <T> Future<T> submit(Callable<T> task) {
        if (task == null) throw new NullPointerException();
        if (task instanceof PriorityCallable == false) {
            throw new IllegalArgumentException();
        }
        // Raw types let the wrapper take the Callable's unknown result type; the cast is checked
        // just above.
        PriorityFutureTask ftask = new PriorityFutureTask((PriorityCallable) task);
        execute(ftask);
        return ftask;
    }

	public void cancelByFirstOrder(int value) {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue != null && queue instanceof PriorityBlockingQueue<?>) {
            // PriorityBlockingQueue iterates over a snapshot, so removing tasks inside the loop
            // neither skips elements nor throws.
            for(Runnable task:queue) {
                // Entries that are not PriorityFutureTask carry no orders and are left queued.
                if(task == null||  task instanceof PriorityFutureTask == false)
                    continue;

                PriorityFutureTask<?> ftask = (PriorityFutureTask<?>) task;
                if(ftask.getFirstOrder() == value) {
                    // abort must come before cancel, because cancel runs done(), which drops the
                    // wrapped key and would turn abort into a no-op. cancel(false) does not
                    // interrupt, since only queued tasks are reached here.
                    ftask.abort();
                    ftask.cancel(false);
                    remove(ftask);
                }
            }
		}
	}

	public void cancelByOrders(int firstValue, int secondValue) {
		BlockingQueue<Runnable> queue = getQueue();
		if (queue != null && queue instanceof PriorityBlockingQueue<?>) {
			Iterator<Runnable> iterator = queue.iterator();
			if (iterator != null) {
				while (iterator.hasNext()) {
                    Runnable task = iterator.next();
                    if(task == null||  task instanceof PriorityFutureTask == false)
                        continue;
					PriorityFutureTask<?> ftask = (PriorityFutureTask<?>) task;
					// Both orders must match; for example, cancelByOrders(2, 7) leaves a queued
					// (2, 0) task alone.
					if (ftask.getFirstOrder() == firstValue
							&& ftask.getSecondOrder() == secondValue) {
						ftask.abort();
						ftask.cancel(false);
						remove(ftask);
					}
				}
			}
		}
	}

	public void cancelAll() {
        BlockingQueue<Runnable> queue = getQueue();
        if (queue != null && queue instanceof PriorityBlockingQueue<?>) {
            Iterator<Runnable> iterator = queue.iterator();
            if (iterator != null) {
                while (iterator.hasNext()) {
                    Runnable task = iterator.next();
                    if(task == null||  task instanceof PriorityFutureTask == false)
                        continue;
                    // Every queued priority task is aborted, cancelled and removed, in the same
                    // order of steps as in the other cancel methods.
                    PriorityFutureTask<?> ftask = (PriorityFutureTask<?>) task;
                    ftask.abort();
                    ftask.cancel(false);
                    remove(ftask);
                }
            }
        }
	}
}

/*
 * Runs Runnables on the shared drawable pool from PriorityExecutors, wrapping each in a
 * PriorityCallable with order poolSize and the current priority. execute and enqueue submit the
 * same way, cancelAll cancels by that same order value, and resetPriority sets priority back to 1.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.priority.ExecutorRegistry;
import com.tormelin.common.priority.PriorityCallable;
import com.tormelin.common.priority.PriorityExecutors;
import com.tormelin.common.priority.PriorityLevels;

public class TaskQueueRunner implements
										PriorityLevels
{

	private class RunnableTask extends
										PriorityCallable<Object>
	{

		private Runnable runnable;

		public RunnableTask(int order, int priority, Runnable runnable)
		{
			super(order, priority);
			this.runnable = runnable;
		}

		@Override
		public Object call() throws Exception
		{
			runnable.run();
			// The reference is cleared after running, so a retained task no longer keeps the
			// Runnable reachable.
			runnable = null;

			return null;
		}
	}

	private final int poolSize = ExecutorRegistry.getInstance().getPoolSize();
	private int priority = 1;

	public void execute(Runnable runnable)
	{
		PriorityExecutors.getInstance().getDrawablePool()
			.submit(new RunnableTask(poolSize, priority, runnable));
	}

	public void onIdle()
	{
	}

	public void enqueue(Runnable runnable)
	{
		PriorityExecutors.getInstance().getDrawablePool()
			.submit(new RunnableTask(poolSize, priority, runnable));
	}

	public void cancelAll()
	{
		PriorityExecutors.getInstance().getDrawablePool()
			.cancelByFirstOrder(poolSize);
	}

	public void resetPriority()
	{
		priority = 1;
	}
}

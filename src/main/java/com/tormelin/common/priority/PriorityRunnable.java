package com.tormelin.common.priority;

/**
 * Runnable优先级类
 */
public abstract class PriorityRunnable extends PriorityKey implements PriorityLevels,
		Runnable {
	public PriorityRunnable() {
	}
	/**
	 * Second order defaults to DEFAULT_ORDER (0).
	 */
	public PriorityRunnable(int firstOrder) {
		super(firstOrder);
	}

	public PriorityRunnable(int firstOrder, int secondOrder) {
		super(firstOrder, secondOrder);
	}
}

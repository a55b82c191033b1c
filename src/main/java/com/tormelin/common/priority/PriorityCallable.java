/*
 * Base for Callables that PriorityThreadPool accepts; the no-argument constructor gives both
 * orders DEFAULT_ORDER through PriorityKey's default constructor.
 */
package com.tormelin.common.priority;

import java.util.concurrent.Callable;

/**
 * Callable优先级类
 */
public abstract class PriorityCallable<V> extends PriorityKey implements
		PriorityLevels, Callable<V> {
	
    public PriorityCallable() {
	}
	
	public PriorityCallable(int firstOrder) {
		super(firstOrder);
	}
	
	public PriorityCallable(int firstOrder, int secondOrder) {
		super(firstOrder, secondOrder);
	}
}

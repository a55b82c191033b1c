/*
 * Holds a task's two orders, which default to DEFAULT_ORDER, and ranks keys so that larger values
 * come first in a priority queue.
 */
package com.tormelin.common.priority;

/**
 * 优先级Key类
 */
public class PriorityKey implements Prioritized, PriorityLevels, Comparable {
	private int firstOrder;
	private int secondOrder;

    public PriorityKey() {
        this(DEFAULT_ORDER);
    }

	public PriorityKey(int firstOrder) {
		this(firstOrder, DEFAULT_ORDER);
	}

	public PriorityKey(int firstOrder, int secondOrder) {
		this.firstOrder = firstOrder;
		this.secondOrder = secondOrder;
	}

	@Override
	public int compareTo(Object another) {
		return compareKey((PriorityKey) another);
	}

	public int compareKey(PriorityKey another) {
		// A higher first order sorts ahead, and ties fall to the second order. For example, (2,0)
		// against (1,5) gives -1, so (2,0) runs first, while (1,3) against (1,3) gives 0.
		int ret = 0;
		if (this == another)
			ret = 0;
		else if (another == null)
			ret = -1;
		else if (firstOrder > another.firstOrder)
			ret = -1;
		else if (firstOrder < another.firstOrder)
			ret = 1;
		else if (secondOrder > another.secondOrder)
			ret = -1;
		else if (secondOrder < another.secondOrder)
			ret = 1;
		return ret;
	}

	@Override
	public int getFirstOrder() {
		return firstOrder;
	}

	@Override
	public int getSecondOrder() {
		return secondOrder;
	}

	@Override
	public void abort() {

	}
}

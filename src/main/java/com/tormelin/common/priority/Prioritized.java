/*
 * Contract for tasks that are ranked by two integer orders and can be aborted.
 */
package com.tormelin.common.priority;

/**
 * 优先级接口
 *
 */
public interface Prioritized {
	int getFirstOrder();

	int getSecondOrder();

	void abort();
}

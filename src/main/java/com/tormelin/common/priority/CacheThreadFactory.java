/*
 * Names cache-pool threads "Cache Priority #1", "#2" and so on; the atomic counter keeps the
 * numbers distinct when threads are created concurrently.
 */
package com.tormelin.common.priority;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

class CacheThreadFactory implements ThreadFactory {
    private final AtomicInteger threadCounter;

    final PriorityExecutors owner;

    CacheThreadFactory(PriorityExecutors owner) {
        this.owner = owner;

        threadCounter = new AtomicInteger(1);
    }

    @Override
    public Thread newThread(Runnable r) {
        // getAndIncrement returns the old value, so numbering starts at 1.
        return new Thread(r, "Cache Priority #" + threadCounter.getAndIncrement());
    }
}

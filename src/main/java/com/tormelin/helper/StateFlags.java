package com.tormelin.helper;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Click throttles: for each key, the time it last went through; a repeat within the key's
 * interval is refused, so a double tap opens one screen.
 */
final class StateFlags {

	private static final SparseArray<Long> lastTimes = new SparseArray<Long>();

	private StateFlags() {
	}

	/** Records {@code time} (uptime ms) as the key's last pass. */
	static synchronized void set(int key, int time) {
		// Stored as uptime ms because check compares against SystemClock.uptimeMillis, which does
		// not move with wall-clock changes.
		lastTimes.put(key, (long) time);
	}

	/**
	 * @return true, recording now, when the key has not gone through within the last
	 *         {@code interval} ms; else false
	 */
	static synchronized boolean check(int key, int interval) {
		long now = SystemClock.uptimeMillis();
		Long last = lastTimes.get(key);
		// Example: interval 500, last pass at 1000. A call at 1400 is refused and leaves 1000 in
		// place; a call at 1500 passes and records 1500.
		if (last != null && now - last < interval) {
			return false;
		}
		lastTimes.put(key, now);
		return true;
	}

	/**
	 * True once the key has passed or been set, however long ago.
	 */
	static synchronized boolean isSet(int key) {
		return lastTimes.get(key) != null;
	}
}

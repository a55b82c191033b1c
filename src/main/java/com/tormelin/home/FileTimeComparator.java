package com.tormelin.home;

import java.io.File;
import java.util.Comparator;

/**
 * Oldest file first, so CacheTrimTask deletes the oldest downloads.
 */
class FileTimeComparator implements Comparator {
	final CacheTrimTask owner;

	FileTimeComparator(CacheTrimTask owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		long a = ((File) lhs).lastModified();
		long b = ((File) rhs).lastModified();
		// Compared rather than subtracted, since a long difference can't be returned as int.
		return a < b ? -1 : (a == b ? 0 : 1);
	}
}

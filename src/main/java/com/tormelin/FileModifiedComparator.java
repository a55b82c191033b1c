/*
 * Sorts files newest first by last-modified time.
 */
package com.tormelin;

import java.io.File;
import java.util.Comparator;

class FileModifiedComparator implements Comparator {
	final CachePreloadTask owner;
	FileModifiedComparator(CachePreloadTask owner) {
		this.owner = owner;
	}

	@Override
	public int compare(Object first, Object second) {
		return compareLastModified((File) first, (File) second);
	}

	public int compareLastModified(File f1, File f2) {
		// Example: times 100 and 200 give 1, putting the second file first; equal times give 0.
		return (f1.lastModified() < f2.lastModified()) ? 1 : ((f1
				.lastModified() == f2.lastModified()) ? 0 : -1);
	}
}

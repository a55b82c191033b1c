package com.tormelin.bookshelf;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files for listing: every directory sorts before every file.
 */
class FileNameComparator implements Comparator {
	public int compare(Object a, Object b) {
		return compareFiles((File) a, (File) b);
	}

	// Directories come first; entries of the same kind are ordered by name, ignoring case.
	public int compareFiles(File a, File b) {
		// Two directories or two files fall back to a case-insensitive name comparison.
		if (a.isDirectory()) {
			if (b.isDirectory()) {
				return a.getName().compareToIgnoreCase(b.getName());
			} else {
				return -1;
			}
		} else {
			if (b.isDirectory()) {
				return 1;
			} else {
				return a.getName().compareToIgnoreCase(b.getName());
			}
		}
	}
}

package com.tormelin.bookshelf;

import java.io.File;

/**
 * Sorts what a scan of the storage meets: book files (the list_file endings) and the folders named
 * in bookShelfIncludeFolder (where downloads land) show on the shelf with their books, other folders are scanned, and paths with a
 * bookShelfFilter ending are left out.
 */
public class ShelfFileScanner {

	public enum ScanResult {
		NeedDisplay, NeedScan, Ignore
	}

	private final String[] filters;
	private final String[] includeFolders;
	private final String[] extensions;

	public ShelfFileScanner(String[] filters, String[] includeFolders, String[] extensions) {
		this.filters = filters;
		this.includeFolders = includeFolders;
		this.extensions = extensions;
	}

	public ScanResult classify(File file) {
		String path = file.getAbsolutePath().toLowerCase();
		// Filters come first, so a filtered path is ignored even when it is a book or an include
		// folder. Matching is by the end of the full path and ignores case.
		for (String filter : filters) {
			if (path.endsWith(filter.toLowerCase())) {
				return ScanResult.Ignore;
			}
		}
		if (file.isDirectory()) {
			for (String folder : includeFolders) {
				// An include folder matches by the folder's own name, not its path, ignoring case.
				if (file.getName().equalsIgnoreCase(folder)) {
					return ScanResult.NeedDisplay;
				}
			}
			return ScanResult.NeedScan;
		}
		for (String extension : extensions) {
			if (path.endsWith(extension.toLowerCase())) {
				return ScanResult.NeedDisplay;
			}
		}
		// A file with no book ending is ignored.
		return ScanResult.Ignore;
	}
}

/*
 * Deletes the given directory only when it exists and lists no entries; a null directory or an
 * unlistable path is left alone.
 */
package com.tormelin.helper.init;

import java.io.File;

/**
 * delete empty directory Runnable
 *
 */
class EmptyDirDeleter implements Runnable {
	
	private final File dir;
	
	EmptyDirDeleter(File directory) {
		dir = directory;
	}

	@Override
	public void run() {
		if (dir != null && dir.exists()) {
			File[] children = dir.listFiles();
			if (children != null && children.length == 0) {
				dir.delete();
			}
		}
	}

}

/*
 * Accepts regular files with a readme or Readme prefix and a .txt suffix whose name differs from
 * the current readme's file name, marking them for deletion.
 */
package com.tormelin.helper.file;

import java.io.File;
import java.io.FileFilter;

/**
 * ReadmeFile File filer
 *
 */
class ReadmeFileFilter implements FileFilter {
	
	private final String currentPath;
	
	ReadmeFileFilter(String currentReadmePath) {
		currentPath = currentReadmePath;
	}
	
	@Override
	public boolean accept(File pathname) {
		String filename = pathname.getName();
		return pathname.isFile() &&
				(filename.startsWith(HelpFiles.readmePrefix) || 
						filename.startsWith(HelpFiles.readmeCapitalized)) &&
						filename.endsWith(".txt") &&
						!filename.equals(currentPath.substring(currentPath.lastIndexOf('/') + 1));
	}

}

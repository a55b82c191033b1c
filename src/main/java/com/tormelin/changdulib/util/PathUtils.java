package com.tormelin.changdulib.util;

/**
 * File path text.
 */
public final class PathUtils {

	private PathUtils() {
	}

	/** @return the path with each run of '/' (or '\') made one '/' */
	public static String normalize(String path) {
		// E.g. "a\b//c" becomes "a/b/c"; null stays null.
		return path == null ? null : path.replaceAll("[/\\\\]+", "/");
	}
}

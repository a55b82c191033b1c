package com.tormelin.changdulib.parser.ndb;

import java.util.HashMap;

/**
 * The ndb books opened in this run, by file path; cleared when the user logs out and the app's
 * screens close.
 */
public class NdbCache {

	private static final HashMap<String, Object> books = new HashMap<String, Object>();

	/**
	 * Synchronized, since the map is one static shared by every caller.
	 */
	public static synchronized void clear() {
		books.clear();
	}
}

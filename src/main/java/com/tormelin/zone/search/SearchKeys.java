/*
 * Holds the shared key name for the search keyword.
 */
package com.tormelin.zone.search;

public interface SearchKeys {
	/**
	 * Used both as a URL query parameter name and as a request extra key.
	 */
	public static final String KEYWORD = "keyword";
}

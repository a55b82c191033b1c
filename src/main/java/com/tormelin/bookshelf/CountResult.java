/*
 * Plain holder pairing a string with a count; FetchCountTask fills the string with a session id.
 */
package com.tormelin.bookshelf;

public class CountResult {
	public String folder = null;
	public int count = 0;

	public CountResult(String folder, int count) {
		this.folder = folder;
		this.count = count;
	}
}

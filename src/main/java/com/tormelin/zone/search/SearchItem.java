package com.tormelin.zone.search;

/**
 * One row of the search suggestion list: type 0 an empty filler row, 1 a history keyword, 2 a
 * keyword the server suggests, 3 the row that clears the history.
 */
public class SearchItem {
	/**
	 * One of the four row kinds listed above, 0 to 3.
	 */
	public final int type;
	public final String text;

	public SearchItem(int type, String text) {
		this.type = type;
		this.text = text;
	}
}

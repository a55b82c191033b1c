package com.ralmetix.g;

/**
 * The pay server's notice items: the text a notice shows and the link it opens (ScrollDoubleLayout).
 */
public class ApiResponses {

	/**
	 * Public fields with no checks; either may be left null.
	 */
	public static class Item {
		public String name;
		public String url;
	}
}

/*
 * Plain mutable pair of a label string and an integer type.
 */
package com.tormelin.bookshelf;

public class ShelfItemInfo {
	public String label;
	public int type;
}

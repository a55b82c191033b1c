/*
 * Table-of-contents entry pairing a name with an int position; position is fixed at construction,
 * and toString returns the name, which may be null.
 */
package com.tormelin.changdulib.parser.ndb.element;

public class TocItem {
	public TocItem() {
	}

	public TocItem(String name, int position) {
		setName(name);
		this.position = position;
	}

	@Override
	public String toString() {
		return name;
	}

	public int getPosition() {
		return position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private int position;
	private String name;

}

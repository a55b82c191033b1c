package com.tormelin.changdulib.parser.ndb.element;

import java.util.ArrayList;

public class NamedList extends ArrayList<Object> {

	/**
	 * Compares names by value, so any equal String matches.
	 * Every element is cast to TocItem.
	 */
	public int indexOfName(String name) {
		for (int i = 0; i < size(); i++) {
			TocItem item = (TocItem) get(i);
			if (item != null && (name == null ? item.getName() == null : name.equals(item.getName()))) {
				return i;
			}
		}
		return -1;
	}

	public void removeName(String name) {
		int index = indexOfName(name);
		// Removes only the first match. Nothing is removed when there is no match.
		if (index != -1) {
			this.remove(index);
		}
	}

	@Override
	public void clear() {
		for (int i = 0; i < size(); i++) {
			TocItem item = (TocItem) get(i);
			if (item != null) {
			}
		}
		super.clear();
	}

}

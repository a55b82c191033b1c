/*
 * Holds a display name and a Drawable icon for a list row, and orders items through compareName.
 * compareName uses String.compareTo, so the order is case-sensitive and by UTF-16 code unit.
 */
package com.tormelin.browser.iconifiedText;

import android.graphics.drawable.Drawable;

/**
 * Named item with an icon, ordered by name; checked has no setter here and stays false.
 */
public class IconifiedText implements Comparable {
	private String name;
	private Drawable icon;
	private boolean checked = false;

	public int compareTo(Object other) {
		// An argument of another type throws ClassCastException, and a null one throws
		// NullPointerException in compareName.
		return compareName((IconifiedText) other);
	}

	public IconifiedText(String name, Drawable icon) {
		this.name = name;
		this.icon = icon;
	}

	public boolean isChecked() {
		return checked;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public Drawable getIcon() {
		return icon;
	}
	/**
	 * A null own name throws IllegalArgumentException; a null name on the other item throws from
	 * String.compareTo.
	 */
	public int compareName(IconifiedText o2) {
		if (this.name == null){
			throw new IllegalArgumentException();
		}
		return name.compareTo(o2.getName());
	}
	
}

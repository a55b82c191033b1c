package com.tormelin.common.view;

/**
 * The four margins of a panel, in pixels.
 */
public class Margins {

	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Values are kept as given. Negative values are not checked.
	 */
	public Margins(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}

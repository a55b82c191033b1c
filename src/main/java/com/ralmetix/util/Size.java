/*
 * Mutable width and height pair; the constructor always overwrites the -1 field defaults.
 */
package com.ralmetix.util;

public class Size {
	/**
	 * 宽 
	 */
	public int width = -1;
	/**
	 * 高 
	 */
	public int height = -1;
	
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
}

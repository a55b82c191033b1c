/*
 * Mutable holder for two related strings, first and second, with no behavior of its own.
 */
package com.obletec.sdk.meb;

public class MebPair {
	
	public String first;
	public String second;
	
}

/*
 * Plain record holding a section's offset, size and checksum as public integer fields.
 */
package com.obletec.sdk.meb;

public class MebSection {

	public int offset;
	
	public int size;
	
	public int checksum;
	
}

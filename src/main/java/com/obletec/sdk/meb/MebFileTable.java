/*
 * Plain data holder for a file table header and its array of MebInnerFile entries.
 */
package com.obletec.sdk.meb;

public class MebFileTable {
	
	public int version;
	public int flags;
	public int headerSize;
	public int fileCount;
	public MebInnerFile[] files;
	
}

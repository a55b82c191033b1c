package com.tormelin.chm;

/**
 * One unit (file) inside a CHM archive, as the native library fills it: its place in its
 * section, its length, the section (0 uncompressed, 1 compressed), its flags and its path.
 */
public class ChmUnitInfo {
	/**
	 * The native library fills these fields, so their names and types must stay as they are.
	 */
	public long start;
	public long length;
	public int space;
	public int flags;
	public String path;
}

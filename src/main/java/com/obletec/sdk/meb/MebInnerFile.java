/*
 * Mutable record for one MebFileTable entry, holding its offsets, lengths, flags and names as
 * public fields.
 */
package com.obletec.sdk.meb;

public class MebInnerFile {
	public int offset;
	public int length;
	public int nameLength;
	public int compress;
	public int billing;
	public String certId;
	public String fileName;
	
	@Override
	public String toString() {
		// Each entry ends with CRLF, so joining the strings of several entries prints one entry
		// per line.
		return "MebInnerFile [offset=" + offset + ", length=" + length
				+ ", nameLength=" + nameLength + ", compress=" + compress
				+ ", billing=" + billing + ", certID=" + certId
				+ ", fileName=" + fileName + "]\r\n";
	}
}

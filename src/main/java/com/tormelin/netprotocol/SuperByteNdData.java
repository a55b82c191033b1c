/*
 * Abstract base for responses that carry an action ID, an application ID and a next-update time
 * span alongside the BaseNdData result. Subclasses such as NdSearchFilterData fill these fields in
 * parseData, and toString prints them on one line that ends in a newline.
 */
package com.tormelin.netprotocol;

public abstract class SuperByteNdData extends BaseNdData {

	private static final long serialVersionUID = 1L;
	public String actionID;
	public String applicationID;
	public int nextUpdateTimeSpan;

	public SuperByteNdData(byte[] data) {
		super(data);
	}
	
	@Override
	public String toString() {
		return 	"actionId: " + actionID + ", applicationId: " + applicationID
				+ ", nextUpdateTimeSpan: " + nextUpdateTimeSpan + "\n";
	}
}

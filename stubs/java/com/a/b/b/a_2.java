package com.a.b.b;

/** Stand-in for the outside download engine's byte holder (com.a.b.b): a request's response bytes. */
public class a_2 {

	private byte[] bytes;

	/** Sets the bytes. */
	public void a(byte[] bytes) {
		this.bytes = bytes;
	}

	/** The bytes, or null. */
	public byte[] b() {
		return bytes;
	}
}

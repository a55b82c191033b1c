/*
 * Carries a request body and its content type as a mutable pair; neither field is checked or
 * copied.
 */
package com.ralmetix.net.http;

public class HttpPayload {
	private String contentType;
	private byte[] body;

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] bs) {
		this.body = bs;
	}
}

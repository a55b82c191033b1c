/*
 * Implements HttpTransport by passing every call to one HttpRequestSender created with the
 * instance, so settings and the last response live in that sender. send passes its arguments in a
 * different order and hands aChunked to the sender's isAsync flag. It throws no checked exceptions
 * because the sender catches them.
 */
package com.obletec.sdk.httpservice.impl;

import java.io.InputStream;
import java.util.Map;

import com.obletec.sdk.httpservice.api.HttpTransport;

public class DefaultHttpService implements HttpTransport {
	private HttpRequestSender sender =null;
	
	public DefaultHttpService(){
		sender = new HttpRequestSender();
	}

	@Override
	public void setHeaders(Map headers) {
		sender.setHeaders(headers);
	}

	@Override
	public int getStatusCode() {
		return sender.getStatusCode();
	}

	@Override
	public void setContent(ContentType type, Object object) {
		sender.setContent(type, object);
	}

	/**
	 * The sender takes the method first and the url second.
	 */
	@Override
	public boolean send( String url, HttpMethod method, boolean aChunked) {
		return sender.send(method, url, aChunked);
	}

	@Override
	public InputStream getContentStream() {
		return sender.getContentStream();
	}

	@Override
	public String getHeader(String key) {
		return sender.getHeader(key);
	}

	@Override
	public void setConnectTimeout(int time) {
		sender.setConnectTimeout(time);	
	}

	@Override
	public void setSoTimeout(int time) {
		sender.setSoTimeout(time);
	}

}

package com.ralmetix.net.http;

/**
 * A request whose host the app may swap (event 10003) and report (event 10004).
 */
public class PayRequest {
	private String url;
	private String sourceUrl;
	private String replacedUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
		// A new url drops the previous swap, so an old replacement never sticks to a different
		// request.
		this.replacedUrl = null;
	}

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getReplacedUrl() {
		return replacedUrl;
	}

	public void setReplacedUrl(String replacedUrl) {
		this.replacedUrl = replacedUrl;
	}
}

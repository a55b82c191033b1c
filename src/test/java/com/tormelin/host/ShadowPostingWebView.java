package com.tormelin.host;

import android.webkit.WebView;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part: a device's web view posts a form to its address (postUrl) and shows the answer;
 * Robolectric's drops it. Here the address is the page loaded, as with loadUrl, and the form is kept.
 * Registered in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
	private byte[] lastPostData;

	@Implementation
	protected void postUrl(String url, byte[] postData) {
		// Only the last post is kept; each post replaces the one before.
		lastPostData = postData;
		// Null headers make it the same as loadUrl(url), so the shadow records the url as the last
		// one loaded.
		loadUrl(url, null);
	}

	/** the form of the last post */
	public String getLastPostData() {
		// Read as UTF-8. Null until the first post.
		return lastPostData == null ? null : new String(lastPostData, StandardCharsets.UTF_8);
	}
}

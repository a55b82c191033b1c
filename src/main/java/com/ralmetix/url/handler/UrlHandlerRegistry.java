package com.ralmetix.url.handler;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Finds the handler of a pay web page's link: web links (http, https, file, about, javascript) have
 * none and load in the page; any other scheme (sms:, tel:, an app's own) goes to the app that takes it.
 */
public class UrlHandlerRegistry {
	private static final UrlHandlerRegistry instance = new UrlHandlerRegistry();

	public static UrlHandlerRegistry getInstance() {
		return instance;
	}

	public UrlHandler find(String url) {
		String scheme = url == null ? null : Uri.parse(url).getScheme();
		// matches() needs the whole scheme to match, case-insensitively: "HTTPS" loads in the
		// page, "httpx" does not.
		if (scheme == null || scheme.matches("(?i)https?|file|about|javascript")) {
			return null;
		}
		// A new handler for each call; nothing is cached.
		return new ViewUrlHandler(Uri.parse(url));
	}

	private static class ViewUrlHandler implements UrlHandler {
		private final Uri uri;

		ViewUrlHandler(Uri uri) {
			this.uri = uri;
		}

		@Override
		public void handle(Activity activity, boolean keepOpen) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!keepOpen) {
				activity.finish();
			}
		}
	}
}

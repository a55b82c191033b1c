package com.ralmetix.url.handler;

import android.app.Activity;

/**
 * Handles a link of a pay web page that the page's WebView doesn't load itself; keepOpen leaves the
 * page open after it.
 */
public interface UrlHandler {
	/**
	 * With keepOpen false, the handler finishes the activity after handing the link off.
	 */
	public void handle(Activity activity, boolean keepOpen);
}

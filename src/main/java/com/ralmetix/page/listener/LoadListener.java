package com.ralmetix.page.listener;

/**
 * Told when a pay web page has finished loading (WebPageClient).
 */
public interface LoadListener {
	/**
	 * Takes no arguments; the listener must know which page it serves.
	 */
	public void onLoadFinished();
}

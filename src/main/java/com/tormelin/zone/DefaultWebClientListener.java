package com.tormelin.zone;

import com.tormelin.common.view.SuperWebViewClient;

/**
 * The listener of a web client that was given none: the page's events need no answer, and a url
 * to load is left to the web view (onLoadingUrl gives false).
 */
public class DefaultWebClientListener implements SuperWebViewClient.WebClientListener {

	@Override
	public void onPageFinished2() {
	}

	@Override
	public boolean onLoadingUrl(String url) {
		// False lets the web view load the url itself; true would drop every link.
		return false;
	}

	@Override
	public void onPageStarted2() {
	}

	@Override
	public void onLoadError() {
	}

	@Override
	public void onUrlLoading() {
	}
}

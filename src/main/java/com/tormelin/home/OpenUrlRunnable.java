package com.tormelin.home;

/**
 * Opens the given target in the store tab once the main window is idle.
 */
class OpenUrlRunnable implements Runnable {
	final Changdu owner;
	private final String url;

	OpenUrlRunnable(Changdu owner, String url) {
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void run() {
		// The url captured at construction is opened unchanged.
		owner.openUrl(url, false);
	}
}

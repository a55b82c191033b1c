package com.tormelin.helper;

/**
 * Loads an image from its URL at the given size and hands it to the callback.
 */
class ImageLoadThread extends Thread {

	private final String imageUrl;
	private final int width;
	private final int height;
	private final ImageLoadCallback callback;

	ImageLoadThread(String imageUrl, int width, int height, ImageLoadCallback callback) {
		this.imageUrl = imageUrl;
		this.width = width;
		this.height = height;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The load runs on this thread. A null bitmap is handed over as well, and the callback
		// drops it.
		callback.onLoaded(AppHelper.loadBitmap(imageUrl, width, height));
	}
}

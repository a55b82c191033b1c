package com.tormelin.helper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap on its image view, on the main thread.
 */
class ImageLoadCallback {

	private final ImageView imageView;

	ImageLoadCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	void onLoaded(final Bitmap bitmap) {
		// A failed load (null) leaves the view's current image as it is.
		if (bitmap == null) {
			return;
		}
		// Posted to the main looper, as views may only be changed on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				imageView.setImageBitmap(bitmap);
			}
		});
	}
}

/*
 * Receives cover load results from ImageLoader on its handler thread and sets the bitmap on the
 * held ImageView.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;

class CoverImageCallback implements ImageLoader.LoadCallback {

	private final ImageView imageView;

	CoverImageCallback(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onSuccess(LoadResult result) {
		// The view changes only for code "0" with a non-null, unrecycled Bitmap; starts and
		// failures leave it as it was.
		if (null != imageView && null != result && "0".equals(result.getCode())) {
			Object obj = result.getData();
			if (null != obj && obj instanceof Bitmap) {
				Bitmap cover = (Bitmap) obj;
				if (!BitmapUtils.isBitmapNullOrRecycled(cover)) {
					imageView.setImageBitmap(cover);
				}
			}
		}
	}

	@Override
	public void onFailure() {
	}
}

package com.tormelin.bookread.text;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.DrawableLoader;

/**
 * Shows the user's avatar at the size of the default avatar.
 */
class HastenAvatarCallback implements DrawableLoader.PullListener {

	final Activity activity;
	private final ImageView imageView;
	private final ScreenSize size;

	HastenAvatarCallback(Activity activity, ImageView imageView, ScreenSize size) {
		this.activity = activity;
		this.imageView = imageView;
		this.size = size;
	}

	@Override
	public void onPulled(int state, Drawable result, String url) {
		// The load can finish after the screen closes or give a recycled bitmap; in either case
		// the image is left unchanged.
		if (imageView == null || activity.isFinishing() || BitmapUtils.isDrawableNullOrRecycled(result)) {
			return;
		}
		// Only a bitmap with a positive known size is scaled, with filtering, to size.width by
		// size.height; anything else is shown as it came.
		if (result instanceof BitmapDrawable && size != null && size.width > 0 && size.height > 0) {
			Bitmap bitmap = ((BitmapDrawable) result).getBitmap();
			imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, size.width, size.height, true));
		} else {
			imageView.setImageDrawable(result);
		}
	}
}

/*
 * Shows a downloaded head image at double size in the activity's zoomImageView and keeps the
 * scaled bitmap in activity.bitmap.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class HeadImageLoadCallback implements DrawableLoader.PullListener
{
	HeadImageLoadCallback(UserHeadActivity activity)
	{
		super();
		this.activity = activity;
	}

	public void onPulled(int position, Drawable drawable, String url) {
		// Without the view there is nothing to draw, so the drawable is dropped.
		if (activity.zoomImageView == null)
		{
			return;
		}
		if (!BitmapUtils.isDrawableNullOrRecycled(drawable))
		{
			// A drawable that is not a BitmapDrawable throws ClassCastException at the cast. The
			// catch below handles it, and the view is left unchanged.
			try
			{
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Matrix matrix = new Matrix();
				// Scales both sides by 2, so a 100 by 80 image becomes 200 by 160; createBitmap is
				// called with filtering on.
				matrix.postScale(2, 2);

				bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				// The previous scaled bitmap is recycled before the field is overwritten, so its
				// pixel memory is freed at once.
				if (activity.bitmap != null && !activity.bitmap.isRecycled())
				{
					activity.bitmap.recycle();
				}
				activity.bitmap = bitmap;
				activity.zoomImageView.setImageBitmap(activity.bitmap);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

    final UserHeadActivity activity;
}

/*
 * Takes drawables delivered by a DrawableLoader pull and shows them in one head-menu ImageView,
 * resized to the menu's iconSize. A null view, or a null or recycled drawable, leaves the view as
 * it was.
 */
package com.tormelin.home.newmenu;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class HeadMenuImageListener implements DrawableLoader.PullListener {

	final HeadMenuLinearLayout menuLayout;
	private final ImageView imageView;

	HeadMenuImageListener(HeadMenuLinearLayout menuLayout, ImageView imageView) {
		this.menuLayout = menuLayout;
		this.imageView = imageView;
	}

	@Override
	public void onPulled(int position, Drawable drawable, String imageUrl) {
		if (imageView != null) {
			if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
				// The cast requires the delivered drawable to be a BitmapDrawable; any other type
				// throws ClassCastException.
				BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
				Bitmap bitmap = null;
				Bitmap loaded = bitmapDrawable.getBitmap();

				// 缩放
				if (loaded.getHeight() != menuLayout.iconSize.height || loaded.getWidth() != menuLayout.iconSize.width) {
					// A new bitmap is made only when a dimension differs from iconSize; a bitmap
					// of matching size is shown as loaded, with no copy.
					bitmap = Bitmap.createScaledBitmap(loaded, menuLayout.iconSize.height, menuLayout.iconSize.width, true);
				} else {
					bitmap = loaded;
				}
				imageView.setImageBitmap(bitmap);
			}
		}
	}

}

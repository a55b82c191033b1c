/*
 * Receives a drawable loaded for a gift icon, scales it to a fixed square size, stores it in the
 * adapter's bitmapCache under its URL and shows it in the bound ImageView.
 */
package com.tormelin.favorite.ndview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.BitmapUtils;
import com.tormelin.helper.AppHelper;

class GiftIconCallback implements DrawableLoader.PullListener {

	private final ImageView target;
	final BookGiftAdapter adapter;

	GiftIconCallback(BookGiftAdapter adapter, ImageView target) {
		this.adapter = adapter;
		this.target = target;
	}

	@Override
	public void onPulled(int type, Drawable result, String url) {
		if (this.target != null && !BitmapUtils.isDrawableNullOrRecycled(result)) {
			int iconWidth = AppHelper.dipToPxInt(142.0F);
			int iconHeight = AppHelper.dipToPxInt(142.0F);
			// Both sides are 142dp, so the icon is always square; the cast needs the drawable to
			// be a BitmapDrawable.
			Bitmap bitmap = AppHelper.scaleBitmap(((BitmapDrawable) result).getBitmap(), iconWidth, iconHeight);
			adapter.bitmapCache.put(url, bitmap);
			this.target.setImageBitmap(bitmap);
		}
	}
}

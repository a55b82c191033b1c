/*
 * Takes an avatar loaded by DrawableLoader and scales it to 50 by 50 dp. It shows the result in
 * the row's ImageView and stores it in GiftAdapter's bitmapCache under the image URL, so later
 * loadAvatar calls for that URL skip the loader.
 */
package com.tormelin.favorite.ndview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

class AvatarPulledCallback implements
		DrawableLoader.PullListener {

	final GiftAdapter adapter;
	private final ImageView view;

	AvatarPulledCallback(GiftAdapter giftadapter, ImageView imageview) {
		adapter = giftadapter;
		view = imageview;
	}

	@Override
	public void onPulled(int callingId, Drawable drawable,
			String imageUrl) {
		// A null target, or a drawable that is null or recycled, leaves the view as it is and
		// caches nothing.
		if (view == null || BitmapUtils.isDrawableNullOrRecycled(drawable))
			return;
		Bitmap bitmap = AppHelper.scaleBitmap(((BitmapDrawable) drawable).getBitmap(),
				AppHelper.dipToPxInt(50), AppHelper.dipToPxInt(50));
		view.setImageBitmap(bitmap);
		adapter.bitmapCache.put(imageUrl, bitmap);
	}
}

/*
 * Takes a gift image loaded by DrawableLoader and scales it to 40 by 40 dp. It caches the result
 * in GiftAdapter's bitmapCache under its URL and then shows it in the target view, so later
 * loadTicket calls for that URL skip the loader.
 */
package com.tormelin.favorite.ndview;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

class TicketPulledCallback implements
		DrawableLoader.PullListener {
	final GiftAdapter adapter;
	private final ImageView view;

	TicketPulledCallback(GiftAdapter giftadapter, ImageView imageview) {
		adapter = giftadapter;
		view = imageview;
	}

	@Override
	public void onPulled(int callingId, Drawable drawable,
			String imageUrl) {
		// A null view, or a drawable that is null or recycled, ends the call without caching
		// anything.
		if (view == null
				|| BitmapUtils.isDrawableNullOrRecycled(drawable))
			return;
		Bitmap bitmap = AppHelper
				.scaleBitmap(((BitmapDrawable) drawable).getBitmap(),
						AppHelper.dipToPxInt(40f), AppHelper.dipToPxInt(40f));
		adapter.bitmapCache.put(imageUrl, bitmap);
		view.setImageBitmap(bitmap);
	}
}

/*
 * Puts a loaded drawable into one gift item's ImageView once the loader delivers it.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class GiftImageCallback implements DrawableLoader.PullListener {

	private final ImageView imageView;
	final StyleLinearScrollingGiftFormView formView;

	GiftImageCallback(StyleLinearScrollingGiftFormView holder,
                      final ImageView imageView) {
		this.formView = holder;
		this.imageView = imageView;
	}

	@Override
	public void onPulled(int loaderId, Drawable result, String imageUri) {
		// A null view, or a null or recycled drawable, leaves the current image unchanged.
		if (imageView != null && !BitmapUtils.isDrawableNullOrRecycled(result)) {
			imageView.setImageDrawable(result);
		}
	}
}

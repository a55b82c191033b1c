/*
 * Shows a loaded image as an ImageView's background once loading finishes, and hands usable bitmap
 * results to the form's styleDrawableObserver under the image URI.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class BackgroundImageListener implements DrawableLoader.PullListener {

	private final ImageView imageView;
	final StyleDetailWebFormView formView;

	BackgroundImageListener(StyleDetailWebFormView holder,
                            final ImageView imageView) {
		this.formView = holder;
		this.imageView = imageView;
	}

	@Override
	public void onPulled(int loaderId, Drawable result, String imageUri) {
		// Null or recycled results, and drawables that are not BitmapDrawable, are dropped and the
		// current background stays.
		if (!BitmapUtils.isDrawableNullOrRecycled(result)) {
			if (result instanceof BitmapDrawable) {
				imageView.setBackgroundDrawable(result);
				// The result is stored only when an observer exists and the URI is non-empty,
				// because the URI is the key.
				if (formView.styleDrawableObserver != null
						&& !TextUtils.isEmpty(imageUri)) {
					formView.styleDrawableObserver.put(imageUri,
							(BitmapDrawable) result);
				}
			}
		}
	}

}

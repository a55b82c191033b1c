/*
 * Sets a loaded head-ad image as the background of the ImageView given at construction. It applies
 * only a BitmapDrawable that is not null or recycled and arrives with a non-null url, and it does
 * not read the index argument.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class HeadAdImageCallback implements DrawableLoader.PullListener {
    final StyleHeadAdView view;
    private final ImageView imageView;

    HeadAdImageCallback(StyleHeadAdView view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            if (drawable instanceof BitmapDrawable && url != null) {
                imageView.setBackgroundDrawable(drawable);
            }
        }
    }
}

/*
 * Turns an image delivered by DrawableLoader into a rounded square background for a
 * MockSquareFormView item. The bitmap is scaled to size by size, with 10 dip passed as the
 * rounding value, then wrapped in a DensityBitmapDrawable and set on the image view. After that,
 * the surrounding layout's background is cleared.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.tormelin.graphics.drawable.DensityBitmapDrawable;

/**
 * Listener for setting rounded background images
 */
class RoundedBackgroundPullListener implements DrawableLoader.PullListener {
    
    private final ImageView imageView;
    private final int size;
    private final LinearLayout layout;
    final MockSquareFormView view;

    RoundedBackgroundPullListener(MockSquareFormView view, ImageView imageView, int size, LinearLayout layout) {
        this.view = view;
        this.imageView = imageView;
        this.size = size;
        this.layout = layout;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String url) {
        if (this.imageView != null && drawable != null) {
            // The drawable is cast to BitmapDrawable, so the loader feeding this listener has to
            // deliver bitmap drawables.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                Bitmap bitmap2 = AppHelper.scaleAndRound(
                        bitmap,
                        this.size,
                        this.size,
                        AppHelper.dipToPxInt(10.0f)
                );
                DensityBitmapDrawable roundedBitmapDrawable = new DensityBitmapDrawable(bitmap2);
                this.imageView.setBackgroundDrawable(roundedBitmapDrawable);
                // The layout background is cleared only after the rounded image is set, so the
                // layout keeps its background while no bitmap is available.
                this.layout.setBackgroundDrawable(null);
            }
        }
    }
}

package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.common.data.DrawableLoader;

/**
 * Shows a square item's loaded image behind its press selector, in the folder frame it was built
 * in.
 */
class SquareImageCallback implements DrawableLoader.PullListener {
    final MockSquareFormView view;
    private final ImageView imageView;

    SquareImageCallback(MockSquareFormView view, ImageView imageView, int folderWidth, LinearLayout folderView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int position, Drawable d, String imageUrl) {
        // Set as the background, so the view's own drawable (the press selector) stays above the
        // image.
        if (null != imageView && null != d) {
            // A failed load leaves the placeholder background.
            imageView.setBackgroundDrawable(d);
        }
    }
}

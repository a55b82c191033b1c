/*
 * Places an image delivered by DrawableLoader into an image view of MockTabHomeFormView. Null or
 * recycled drawables never reach the view, a null view is skipped, and the index and path are
 * ignored.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

/**
 * Listener for setting home view images
 */
class HomeImagePullListener implements DrawableLoader.PullListener {
    
    private final ImageView imageView;
    final MockTabHomeFormView view;

    HomeImagePullListener(MockTabHomeFormView view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String path) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable) && this.imageView != null) {
            this.imageView.setImageDrawable(drawable);
        }
    }
}

/*
 * Sets a loaded drawable on a flower or egg icon once DrawableLoader delivers it. A null or
 * recycled drawable, or a missing image view, leaves the icon unchanged, and the index and path
 * arguments are not used.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

/**
 * Listener for setting flower/egg view images
 */
class FlowerEggImagePullListener implements DrawableLoader.PullListener {
    
    private final ImageView imageView;
    final MockTabFlowerEggFormView view;

    FlowerEggImagePullListener(MockTabFlowerEggFormView view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String path) {
        if (this.imageView != null && !BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            this.imageView.setImageDrawable(drawable);
        }
    }
}

/*
 * Image-load listener for a mock rectangle form. Once the drawable arrives it becomes the
 * background of the given image view; a null drawable or a missing view leaves the view unchanged.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.data.DrawableLoader;

class MockRectangleImageLoader implements DrawableLoader.PullListener {
    final MockRectangleFormView view;
    private final ImageView imageView;

    MockRectangleImageLoader(MockRectangleFormView view, ImageView imageView) {
        this.view = view;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int requestType, Drawable d, String imageUrl) {
        if (null != imageView && null != d) {
            imageView.setBackgroundDrawable(d);
        }
    }
}

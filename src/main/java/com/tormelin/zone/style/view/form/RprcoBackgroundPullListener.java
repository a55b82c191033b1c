/*
 * Sets a DrawableLoader result as the background of a text view in MockTabRprcoFormView. Null or
 * recycled drawables and a null text view are skipped, and the index and path arguments play no
 * part.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

/**
 * Listener for setting RPR co home view background images
 */
class RprcoBackgroundPullListener implements DrawableLoader.PullListener {
    
    private final TextView textView;
    final MockTabRprcoFormView view;

    RprcoBackgroundPullListener(MockTabRprcoFormView view, TextView textView) {
        this.view = view;
        this.textView = textView;
    }

    @Override
    public void onPulled(int index, Drawable drawable, String path) {
        if (this.textView != null && !BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            this.textView.setBackgroundDrawable(drawable);
        }
    }
}

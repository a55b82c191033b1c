/*
 * Puts a loaded level image into the StyleHeroView's levelView. The drawable must be a
 * BitmapDrawable that is neither null nor recycled, and nothing happens while levelView is null.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class LevelImageCallback implements DrawableLoader.PullListener {
    final StyleHeroView view;

    LevelImageCallback(StyleHeroView view) {
        this.view = view;
    }

    @Override
    public void onPulled(int displayType, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            if (drawable instanceof BitmapDrawable) {
                if (view.levelView != null) {
                    view.levelView.setImageDrawable(drawable);
                }
            }
        }
    }
}

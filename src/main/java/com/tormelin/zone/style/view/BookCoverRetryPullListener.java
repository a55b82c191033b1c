/*
 * Takes the same path as the cover listener: a loaded drawable that is not null or recycled
 * becomes the StyleBookCoverView's book cover, and any other result is dropped without touching
 * the view.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class BookCoverRetryPullListener implements DrawableLoader.PullListener {
    final StyleBookCoverView view;

    BookCoverRetryPullListener(StyleBookCoverView view) {
        this.view = view;
    }

    @Override
    public void onPulled(int displayType, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            view.setBookCover(drawable);
        }
    }
}

/*
 * Receives an image from DrawableLoader and, when it is neither null nor recycled, installs it as
 * the book cover of the owning StyleBookCoverView; displayType and url are not read.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class BookCoverPullListener implements DrawableLoader.PullListener {
    final StyleBookCoverView view;

    BookCoverPullListener(StyleBookCoverView view) {
        this.view = view;
    }

    @Override
    public void onPulled(int displayType, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            view.setBookCover(drawable);
        }
    }
}

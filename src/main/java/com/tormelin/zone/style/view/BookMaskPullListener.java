/*
 * DrawableLoader callback that hands a usable loaded drawable to the StyleBookCoverView as its
 * mask cover; a null or recycled drawable is discarded, and displayType and url are not read.
 */
package com.tormelin.zone.style.view;

import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class BookMaskPullListener implements DrawableLoader.PullListener {
    final StyleBookCoverView view;

    BookMaskPullListener(StyleBookCoverView view) {
        this.view = view;
    }

    @Override
    public void onPulled(int displayType, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            view.setBookMaskCover(drawable);
        }
    }
}

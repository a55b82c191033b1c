/*
 * Loader callback that passes each pulled ad image, with its URL, to the activity's showAdImage;
 * only the drawable and URL are passed on.
 */
package com.tormelin.bookshelf;

import android.graphics.drawable.Drawable;

import com.tormelin.common.data.DrawableLoader;

class CoverPulledCallback implements DrawableLoader.PullListener {

    final BookShelfActivity activity;

    CoverPulledCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String coverUrl) {
        activity.showAdImage(drawable, coverUrl);
    }
}

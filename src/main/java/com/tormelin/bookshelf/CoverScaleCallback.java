/*
 * Loader callback that fits a downloaded cover to the size of the shelf's default cover, shows it
 * in one shelf image view and caches it in the activity's adBitmapCache under the book id it
 * receives. Null or recycled drawables are skipped; any other drawable must be a BitmapDrawable.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.ApplicationInit;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.fenlevel.pandreader.R;

import java.util.HashMap;

class CoverScaleCallback implements DrawableLoader.PullListener {

    final BookShelfActivity activity;

    private final BookShelfImageView coverView;

    CoverScaleCallback(BookShelfActivity activity, BookShelfImageView coverView) {
        this.activity = activity;
        this.coverView = coverView;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String bookId) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            // The default cover bitmap is loaded once and kept on the activity as the size
            // template for every later cover.
            if (activity.coverBitmap == null) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ApplicationInit.appContext.getResources()
                        .getDrawable(R.drawable.shelf_default_cover);
                activity.coverBitmap = bitmapDrawable.getBitmap();
            }
            Bitmap coverBitmap = ((BitmapDrawable) drawable).getBitmap();
            // Scales only on a size mismatch: with a 120x160 default, a 240x320 download becomes
            // 120x160, while a cover that already matches is used as is.
            if (coverBitmap.getWidth() != activity.coverBitmap.getWidth() ||
                    coverBitmap.getHeight() != activity.coverBitmap.getHeight()) {
                coverBitmap = Bitmap.createScaledBitmap(coverBitmap, activity.coverBitmap.getWidth(),
                        activity.coverBitmap.getHeight(), true);
            }
            coverView.setImageBitmap(coverBitmap);
            if (activity.adBitmapCache == null) {
                activity.adBitmapCache = new HashMap<String, Bitmap>();
            }
            activity.adBitmapCache.put(bookId, coverBitmap);
        }
    }
}

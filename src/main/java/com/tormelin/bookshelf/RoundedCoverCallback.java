/*
 * Loader callback that scales a pulled cover to the width and height given at construction, rounds
 * its corners, shows it in the given image view and caches it in the activity's adBitmapCache
 * under its cover URL. CoverScaleCallback fills the same map, keyed by book id.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

import java.util.HashMap;

class RoundedCoverCallback implements DrawableLoader.PullListener {

    final BookShelfActivity activity;

    private final ImageView imageView;

    private final int width;
    private final int height;

    RoundedCoverCallback(BookShelfActivity activity, ImageView imageView, int width, int height) {
        this.activity = activity;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onPulled(int position, Drawable drawable, String coverUrl) {
        if (imageView != null && !BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            // The corner radius is 2dp on one device model and 5dp on every other, converted to
            // pixels for the current screen.
            int roundCorner = Build.MODEL.equals("SM-N9109W") ? AppHelper.dipToPxInt(2.0F) : AppHelper.dipToPxInt(5.0F);
            Bitmap bitmap = AppHelper.scaleAndRound(((BitmapDrawable) drawable).getBitmap(), width, height, roundCorner);
            imageView.setImageBitmap(bitmap);
            if (activity.adBitmapCache == null) {
                activity.adBitmapCache = new HashMap<String, Bitmap>();
            }
            activity.adBitmapCache.put(coverUrl, bitmap);
        }
    }
}

/*
 * Supplies images for Html text parsing. getDrawable first looks the source up in the
 * BitmapDrawableCache and falls back to the DrawableLoader on a miss. A newly fetched
 * BitmapDrawable is stored under its source string so later lookups can be served from the cache.
 */
package com.tormelin.zone.style;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class CachedImageGetter implements Html.ImageGetter {

    private final BitmapDrawableCache cache;
    private final DrawableLoader loader;

    CachedImageGetter(BitmapDrawableCache cache, DrawableLoader loader) {
        this.cache=cache;
        this.loader=loader;
    }

    @Override
    public Drawable getDrawable(String source) {
        boolean isServed = false;
        Drawable lDrawable = null;
        if (cache != null) {
            lDrawable = cache.get(source);
            // A cached drawable that is null or already recycled counts as a miss, so it is
            // fetched again.
            if (!BitmapUtils.isDrawableNullOrRecycled(lDrawable))
                isServed = true;
            else
                lDrawable = null;
        }

        if (!isServed && loader != null) {
            lDrawable = loader.fetchDrawable(
                    0,
                    null,
                    source,
                    0);
            if (!BitmapUtils.isDrawableNullOrRecycled(lDrawable)) {
                // Only BitmapDrawables with a non-empty source are stored, because the cache holds
                // only that type and ignores empty keys.
                if (lDrawable instanceof BitmapDrawable && cache != null
                        && !TextUtils.isEmpty(source)) {
                    cache.put(source, (BitmapDrawable) lDrawable);
                }
            }
        }
        // Bounds are set to the intrinsic size so the image is laid out at its natural dimensions.
        // A null result is returned as is, with no placeholder.
        if (lDrawable != null)
            lDrawable.setBounds(0, 0, lDrawable.getIntrinsicWidth(),
                    lDrawable.getIntrinsicHeight());
        return lDrawable;
    }
}

/*
 * Supplies images for Html-rendered comment text. Each image URL is first looked up in the view's
 * drawable cache. When it is absent and a pullover is present, the image is fetched from the URL
 * and stored back in the cache. The result is then sized by screen density, and null is returned
 * when nothing could be found or loaded.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;

import java.net.URL;

/**
 * Image getter for comment text views
 */
class CommentImageGetter implements Html.ImageGetter {
    
    final StyleCommentFormView view;

    CommentImageGetter(StyleCommentFormView view) {
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String url) {
        Drawable drawable = null;
        boolean cached = false;
        
        // Try to get from cache first
        if (this.view.styleDrawableObserver != null) {
            drawable = this.view.styleDrawableObserver.get(url);
            // A cached drawable counts only if it is non-null and not recycled.
            cached = !BitmapUtils.isDrawableNullOrRecycled(drawable);
        }
        
        // If not in cache, try to load from URL
        if (!cached && this.view.drawablePullover != null) {
            try {
                URL url2 = new URL(url);
                // openStream runs on the calling thread, which waits until the image data has been
                // read.
                drawable = Drawable.createFromStream(url2.openStream(), "");
            } catch (Exception e) {
                e.printStackTrace();
                // A malformed URL or a failed read ends the lookup with null.
                return null;
            }
            
            // Cache the loaded drawable
            if (!BitmapUtils.isDrawableNullOrRecycled(drawable) 
                    && drawable instanceof BitmapDrawable 
                    && this.view.styleDrawableObserver != null 
                    && !TextUtils.isEmpty(url)) {
                // Only BitmapDrawables with a non-empty URL are cached, matching the
                // BitmapDrawable type that the cache's put takes.
                this.view.styleDrawableObserver.put(url, (BitmapDrawable)drawable);
            }
        }
        
        // Nothing could be loaded
        if (drawable == null) {
            return null;
        }
        
        // Set drawable bounds
        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
        // Above 240 dpi, the bounds use the bitmap's raw pixel size; at 240 or below, they use the
        // drawable's intrinsic size. With no bitmap, the image is given 20 by 20 bounds.
        if (bitmap != null) {
            int densityDpi = this.view.context.getResources().getDisplayMetrics().densityDpi;
            if (densityDpi > 240) {
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            } else {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
        } else {
            drawable.setBounds(0, 0, 20, 20);
        }
        
        return drawable;
    }
}

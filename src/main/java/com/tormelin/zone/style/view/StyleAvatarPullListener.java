/*
 * Turns a loaded avatar bitmap into a drawable sized for the StyleAvatarView. The bitmap is scaled
 * to avatarSize and wrapped in a DensityBitmapDrawable, then set on the view. When a drawable
 * cache and a non-empty key both exist, the drawable is also stored under that key for reuse.
 */
package com.tormelin.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.tormelin.helper.AppHelper;

class StyleAvatarPullListener implements DrawableLoader.PullListener {
    final StyleAvatarView view;
    private final String key;

    StyleAvatarPullListener(StyleAvatarView view, String key) {
        this.view = view;
        this.key = key;
    }

    @Override
    public void onPulled(int displayType, Drawable drawable, String url) {
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            if (drawable instanceof BitmapDrawable) {
                // Both avatarSize and avatarView must be set; otherwise the result is dropped and
                // nothing is cached either.
                if (view.avatarSize != null && view.avatarView != null) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    bitmap = AppHelper.scaleBitmap(bitmap, view.avatarSize.width, view.avatarSize.height);
                    DensityBitmapDrawable lazyDrawable = new DensityBitmapDrawable(bitmap);
                    view.setAvatarDrawable(lazyDrawable);

                    if (view.drawableCache != null && !TextUtils.isEmpty(key)) {
                        // The cached object is the same drawable instance just set on the view,
                        // stored under the key captured at construction.
                        view.drawableCache.put(key, lazyDrawable);
                    }
                }
            }
        }
    }
}

/*
 * Receives a drawable from the loader and sets it as the background of one image view. It also
 * stores the drawable under its URL in the owning form's drawable observer when that observer
 * exists.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class CommentBackgroundListener implements DrawableLoader.PullListener {
    final StyleCommentFormView owner;
    private final ImageView image;
    CommentBackgroundListener(StyleCommentFormView parent, ImageView iv) {
        this.owner = parent;
        this.image = iv;
    }

    @Override
    public void onPulled(int state, Drawable drawable, String url) {
        // Null, recycled or non-bitmap results are skipped entirely, so the view keeps its old
        // background and nothing is stored.
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)
                && drawable instanceof BitmapDrawable) {
            image.setBackgroundDrawable(drawable);
            // The key is the URL passed back by the loader, not one fixed at construction, and an
            // empty URL is not stored.
            if (owner.styleDrawableObserver != null && !TextUtils.isEmpty(url)) {
                owner.styleDrawableObserver.put(url, (BitmapDrawable) drawable);
            }
        }
    }
}

/*
 * Scales a pulled avatar drawable to a 60 dp square, shows it in the target image view, and stores
 * the scaled bitmap in the form view's drawable observer under the image URL.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

class AvatarPullCallback implements DrawableLoader.PullListener {
    final StyleCommentFormView formView;
    private final ImageView imageView;
    private final String imageUrl;

    AvatarPullCallback(StyleCommentFormView formView, ImageView imageView, String imageUrl) {
        this.formView = formView;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onPulled(final int taskId, final Drawable drawable, String requestKey) {
        // Does nothing when there is no target view or the drawable is null or recycled; the cast
        // below requires the loader to deliver a BitmapDrawable.
        if (imageView != null && !BitmapUtils.isDrawableNullOrRecycled(drawable)) {
            final Bitmap bm = AppHelper.scaleBitmap(((BitmapDrawable) drawable).getBitmap(),
                    AppHelper.dipToPxInt(60.0F), AppHelper.dipToPxInt(60.0F));
            imageView.setImageBitmap(bm);
            // Caching needs both an attached observer and a non-empty URL, because the URL is the
            // key.
            if (formView.styleDrawableObserver != null && !TextUtils.isEmpty(imageUrl)) {
                formView.styleDrawableObserver.put(imageUrl, new BitmapDrawable(bm));
            }
        }
    }
}

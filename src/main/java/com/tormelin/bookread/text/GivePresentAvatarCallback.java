/*
 * Receives an asynchronously loaded avatar, scales it to a 142 dp square and shows a copy of it in
 * the image view. It keeps that copy in the activity's cachedBitmap so the next load can recycle
 * it.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.data.DrawableLoader;
import com.tormelin.common.BitmapUtils;
import com.tormelin.helper.AppHelper;

class GivePresentAvatarCallback implements DrawableLoader.PullListener {

    private final ImageView imageView;

    final GivePresentActivity activity;

    GivePresentAvatarCallback(GivePresentActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onPulled(int state, Drawable result, String url) {

        // 如果传送了有效值
        if (imageView != null && !BitmapUtils.isDrawableNullOrRecycled(result)) {
            // The bitmap from an earlier load is recycled before it is replaced, and the field is
            // cleared so it never points at a recycled bitmap.
            if (activity.cachedBitmap != null && !activity.cachedBitmap.isRecycled()) {
                activity.cachedBitmap.recycle();
                activity.cachedBitmap = null;
            }

            // The loader must deliver a BitmapDrawable here, because any other Drawable subclass
            // throws ClassCastException.
            final BitmapDrawable bitmapDrawable = (BitmapDrawable) result;
            Bitmap bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(),
                    AppHelper.dipToPxInt(142.0f), AppHelper.dipToPxInt(142.0f), true);

            activity.cachedBitmap = BitmapUtils.copyBitmap(bitmap);
            imageView.setImageBitmap(activity.cachedBitmap);
        }
    }
}

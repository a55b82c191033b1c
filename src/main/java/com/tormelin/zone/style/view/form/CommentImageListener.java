/*
 * Turns a loaded bitmap into a fixed-size thumbnail and cross-fades it into an image view,
 * starting from a placeholder drawable. The scaled drawable is then stored in the owning form's
 * drawable observer under the URL given at construction.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class CommentImageListener implements DrawableLoader.PullListener {
    final StyleCommentFormView owner;
    private final String imageUrl;
    private final ImageView image;
    CommentImageListener(StyleCommentFormView parent, ImageView iv, String url) {
        this.owner = parent;
        this.image = iv;
        this.imageUrl = url;
    }

    @Override
    public void onPulled(int state, Drawable drawable, String url) {
        // Null, recycled or non-bitmap results are ignored, leaving the image view as it was.
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable)
                && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Scales to 71 by 53 dp, converted to pixels, with filtering on. Every thumbnail gets
            // the same size whatever the source size.
            bitmap = Bitmap.createScaledBitmap(bitmap,
                    AppHelper.dipToPxInt(71),
                    AppHelper.dipToPxInt(53), true);
            DensityBitmapDrawable bmpDraw = new DensityBitmapDrawable(bitmap);
            AppHelper.crossFadeImageSrc(
                    image,
                    owner.getResources().getDrawable(R.drawable.news_bg_1),
                    bmpDraw);

            // The scaled drawable is stored, not the loaded original. Its key is the URL fixed at
            // construction rather than the one passed to this callback.
            if (owner.styleDrawableObserver != null
                    && !TextUtils.isEmpty(imageUrl)) {
                owner.styleDrawableObserver.put(imageUrl, bmpDraw);
            }
        }
    }
}

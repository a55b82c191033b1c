/*
 * Turns a pulled background bitmap into a 53 dp square with 10 dp rounded corners, cross-fades the
 * view between a fixed placeholder resource and that image, and stores the rounded drawable in the
 * form view's observer under the image URL.
 */
package com.tormelin.zone.style.view.form;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class BackgroundPullCallback implements DrawableLoader.PullListener {
    final StyleCommentFormView formView;
    private final ImageView backgroundView;
    private final String imageUrl;

    BackgroundPullCallback(StyleCommentFormView formView, ImageView backgroundView, String imageUrl) {
        this.formView = formView;
        this.backgroundView = backgroundView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onPulled(final int taskId, Drawable drawable, String requestKey) {
        // The instanceof check guards the cast, so drawables that are not bitmaps are ignored and
        // the view is left unchanged.
        if (!BitmapUtils.isDrawableNullOrRecycled(drawable) && drawable instanceof BitmapDrawable) {
            final Bitmap bm = ((BitmapDrawable) drawable).getBitmap();
            int wh = AppHelper.dipToPxInt(53.0F);
            Bitmap roundBitmap = AppHelper.scaleAndRound(bm, wh, wh, AppHelper.dipToPxInt(10.0F));
            DensityBitmapDrawable roundDrawable = new DensityBitmapDrawable(roundBitmap);
            // The placeholder resource and the new rounded drawable are handed to the cross-fade
            // helper in that order.
            AppHelper.crossFadeImageSrc(backgroundView,
                    formView.getResources().getDrawable(R.drawable.app_bg_1), roundDrawable);
            if (formView.styleDrawableObserver != null && !TextUtils.isEmpty(imageUrl)) {
                // The cached drawable is the same one shown in the view, so the bitmap is scaled
                // and rounded only once.
                formView.styleDrawableObserver.put(imageUrl, roundDrawable);
            }
        }
    }
}

/*
 * Image-load listener for book covers. The bitmap is forced to 53 by 71 dp, cross-faded in over
 * book_bg_1 and cached under the constructor's URL.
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
import com.tormelin.graphics.drawable.DensityBitmapDrawable;
import com.fenlevel.pandreader.R;

class WinMixBookIconLoader implements DrawableLoader.PullListener {
    final StyleWinMixFormView view;
    private final ImageView imageView;
    private final String imageUrl;

    WinMixBookIconLoader(StyleWinMixFormView view, ImageView imageView, String imageUrl) {
        this.view = view;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onPulled(int requestType, Drawable d, String imageUrl) {
        if (!BitmapUtils.isDrawableNullOrRecycled(d) && d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            // Rescaling happens only if either side differs from the target; a bitmap already 106
            // by 142 px at density 2.0 is used unscaled. The filter flag true smooths the scaled
            // result.
            if (bitmap.getWidth() != AppHelper.dipToPxInt(53.0F) || bitmap.getHeight() != AppHelper.dipToPxInt(71.0F)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, AppHelper.dipToPxInt(53.0F), AppHelper.dipToPxInt(71.0F), true);
            }

            // The same wrapped drawable is both shown and stored in the observer.
            DensityBitmapDrawable holder = new DensityBitmapDrawable(bitmap);

            AppHelper.crossFadeImageSrc(imageView, view.getResources().getDrawable(R.drawable.book_bg_1), holder);

            // Caching is skipped without an observer or a URL, but the image is still shown.
            if (null != view.styleDrawableObserver && !TextUtils.isEmpty(this.imageUrl))
                view.styleDrawableObserver.put(this.imageUrl, holder);
        }
    }
}

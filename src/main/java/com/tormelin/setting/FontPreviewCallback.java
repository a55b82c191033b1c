/*
 * Receives a loaded font preview, scales it to 124 by 124, sets it on the target image and caches
 * it in the adapter under its url, so later binds skip the network.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;

class FontPreviewCallback implements DrawableLoader.PullListener {
	final FontAdapter adapter;
    private final ImageView target;
    private final String key;

    FontPreviewCallback(FontAdapter adapter, ImageView target, String key) {
    	this.adapter = adapter;
        this.target = target;
        this.key = key;
    }

    @Override
    public void onPulled(int id, Drawable d, String url) {
		// Null or recycled drawables are ignored, leaving the placeholder in place.
		if (target != null && !BitmapUtils.isDrawableNullOrRecycled(d)) {
			try {
				BitmapDrawable bd = (BitmapDrawable) d;
				Bitmap reCreate = AppHelper.scaleBitmap(bd.getBitmap(), 124, 124);
				target.setImageBitmap(reCreate);
				adapter.imageCache.put(key, reCreate);
			} catch (OutOfMemoryError e) {
				System.gc();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
    }
}

/*
 * Sets a loaded bitmap drawable as the background of the given view. When the owner has a
 * styleCache and the url is non-empty, it also stores the drawable there under that url. Null,
 * recycled or non-bitmap drawables are ignored.
 */
package com.tormelin.home;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;

class BackgroundImageListener implements DrawableLoader.PullListener {
   final Changdu owner;
   private final ImageView imageView;

   BackgroundImageListener(Changdu owner, ImageView imageView) {
      this.owner = owner;
      this.imageView = imageView;
   }

   @Override
   public void onPulled(int requestId, Drawable target, String url) {
      if(!BitmapUtils.isDrawableNullOrRecycled(target) && target instanceof BitmapDrawable) {
         // The view is used without a null check, so it must be supplied non-null.
         this.imageView.setBackgroundDrawable(target);

         if(this.owner.styleCache != null && !TextUtils.isEmpty(url)) {
            this.owner.styleCache.put(url, (BitmapDrawable)target);
         }
      }

   }
}

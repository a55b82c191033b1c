/*
 * Scales a freshly loaded avatar to the pixel size of the bundled default avatar, stores the
 * result in the owner's avatarBitmap and shows it in the given view. Nothing happens when the view
 * is null or the drawable is null or recycled.
 */
package com.tormelin.home;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.fenlevel.pandreader.R;

class AvatarBitmapListener implements DrawableLoader.PullListener {
   final Changdu owner;
   private final ImageView imageView;

   AvatarBitmapListener(Changdu owner, ImageView imageView) {
      this.owner = owner;
      this.imageView = imageView;
   }

   @Override
   public void onPulled(int requestId, Drawable target, String url) {
      if(this.imageView != null && !BitmapUtils.isDrawableNullOrRecycled(target)) {
         // the default avatar only supplies the target size
         Bitmap defaultAvatar = BitmapFactory.decodeResource(this.owner.getResources(), R.drawable.default_avatar);
         // The cast expects the loader to deliver a BitmapDrawable; any other drawable type throws
         // ClassCastException here.
         Bitmap avatarSource = ((BitmapDrawable)target).getBitmap();
         this.owner.avatarBitmap = AppHelper.scaleBitmap(avatarSource, defaultAvatar.getWidth(), defaultAvatar.getHeight());
         // The default bitmap is recycled once its width and height have been read; only the value
         // returned by scaleBitmap is kept on the owner.
         if(defaultAvatar != null && !defaultAvatar.isRecycled()) {
            defaultAvatar.recycle();
         }

         this.imageView.setImageBitmap(this.owner.avatarBitmap);
      }

   }
}

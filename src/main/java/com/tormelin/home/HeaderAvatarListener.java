/*
 * Handles a loaded avatar when avatarView exists. It scales the bitmap to avatarBitmapSize, shows
 * it in avatarView and shares it with PayInfoManager's session as headImage. Null or recycled
 * drawables are ignored.
 */
package com.tormelin.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.ralmetix.app.PayInfoManager;

class HeaderAvatarListener implements DrawableLoader.PullListener {
   final Changdu owner;

   HeaderAvatarListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onPulled(int requestId, Drawable target, String url) {
      if(this.owner.avatarView != null && !BitmapUtils.isDrawableNullOrRecycled(target)) {
         // The cast expects a BitmapDrawable; any other drawable type throws here.
         Bitmap avatarSource = ((BitmapDrawable)target).getBitmap();
         this.owner.avatarBitmap = AppHelper.scaleBitmap(avatarSource, this.owner.avatarBitmapSize.width, this.owner.avatarBitmapSize.height);
         this.owner.avatarView.setImageBitmap(this.owner.avatarBitmap);
         PayInfoManager.getInstance().session.headImage = this.owner.avatarBitmap;
      }
   }
}

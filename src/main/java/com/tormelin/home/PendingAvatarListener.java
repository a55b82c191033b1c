/*
 * Finishes an avatar load started by UserInfoUpdater when no usable cached drawable existed. It
 * scales the loaded bitmap to the Changdu owner's avatarBitmapSize, shows it in avatarView and
 * stores it as PayInfoManager's session headImage. Null or recycled drawables are ignored.
 */
package com.tormelin.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.DrawableLoader;
import com.tormelin.helper.AppHelper;
import com.ralmetix.app.PayInfoManager;

class PendingAvatarListener implements DrawableLoader.PullListener {
   final UserInfoUpdater owner;

   PendingAvatarListener(UserInfoUpdater owner) {
      this.owner = owner;
   }

   @Override
   public void onPulled(int requestId, Drawable target, String url) {
      // The owner.owner chain reaches the Changdu held by UserInfoUpdater; avatarView is checked
      // again here because delivery happens after the asynchronous load.
      if(this.owner.owner.avatarView != null && !BitmapUtils.isDrawableNullOrRecycled(target)) {
         Bitmap avatarSource = ((BitmapDrawable)target).getBitmap();
         this.owner.owner.avatarBitmap = AppHelper.scaleBitmap(avatarSource, this.owner.owner.avatarBitmapSize.width, this.owner.owner.avatarBitmapSize.height);
         this.owner.owner.avatarView.setImageBitmap(this.owner.owner.avatarBitmap);
         PayInfoManager.getInstance().session.headImage = this.owner.owner.avatarBitmap;
      }
   }
}

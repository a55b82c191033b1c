/*
 * Runs after the user session is restored. It copies the current user's id, nickname, coin
 * balances and uid into PayInfoManager's session and refreshes the owner's home screen from the
 * same UserSessionInfo. The avatar comes from the image loader's cache when a usable drawable is
 * there; otherwise it is loaded asynchronously, and PendingAvatarListener finishes the job. Name,
 * VIP icons, coin counts, comment badge and red points are updated, each view only if it exists,
 * and userLoggedIn is set.
 */
package com.tormelin.home;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.tormelin.common.BitmapUtils;
import com.tormelin.helper.AppHelper;
import com.tormelin.home.callback.RestoreCallback;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.sessionmanage.UserSession;
import com.ralmetix.app.PayInfoManager;
import com.fenlevel.pandreader.R;

class UserInfoUpdater implements RestoreCallback {
   final Changdu owner;

   UserInfoUpdater(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onRestored() {
      // getCurrentUser is used without a null check, so a current user must exist when this
      // callback fires.
      UserSessionInfo session = UserSession.getCurrentUser();
      PayInfoManager.getInstance().session.userName = session.getUserId();
      PayInfoManager.getInstance().session.nickName = session.getNickName();
      PayInfoManager.getInstance().session.changduCoins = session.getMoney();
      PayInfoManager.getInstance().session.giftCoins = session.getGiftMoney();
      PayInfoManager.getInstance().session.userId = session.getUid();
      if(this.owner.avatarView != null && this.owner.imageLoader != null) {
         Drawable cachedAvatar = this.owner.imageLoader.getCachedDrawable(session.getUserHeadImg());
         if(BitmapUtils.isDrawableNullOrRecycled(cachedAvatar)) {
            // The default big avatar resource id is passed along with the head image url; the
            // loaded image arrives later in PendingAvatarListener.
            this.owner.imageLoader.loadDrawableAsync(null, session.getUserHeadImg(), R.drawable.default_big_avatar, new PendingAvatarListener(this));
         } else {
            // A cached drawable is scaled and shown at once, with the same steps
            // PendingAvatarListener takes after an asynchronous load.
            Bitmap avatarSource = ((BitmapDrawable)cachedAvatar).getBitmap();
            this.owner.avatarBitmap = AppHelper.scaleBitmap(avatarSource, this.owner.avatarBitmapSize.width, this.owner.avatarBitmapSize.height);
            this.owner.avatarView.setImageBitmap(this.owner.avatarBitmap);
            PayInfoManager.getInstance().session.headImage = this.owner.avatarBitmap;
         }
      }

      if(this.owner.nameText != null) {
         this.owner.nameText.setText(session.getNickName());
         if(this.owner.mainHandler != null) {
            // Message 1000 with true goes to mainHandler after the name text changes;
            // ContentWidthListener posts the same what value without an object.
            this.owner.mainHandler.obtainMessage(1000, Boolean.valueOf(true)).sendToTarget();
         }
      }

      if(this.owner.nameTipText != null) {
         this.owner.nameTipText.setVisibility(View.GONE);
      }

      if(this.owner.vipStarLayout != null) {
         // VIP icons appear only for a positive exp level: the owner splits getExpImg into urls
         // and draws them into vipIcons; zero or less hides the row.
         if(session.getExpLv() > 0) {
            this.owner.vipStarLayout.setVisibility(View.VISIBLE);
            this.owner.showImageRow(this.owner.splitImageUrls(session.getExpImg()), this.owner.vipIcons);
         } else {
            this.owner.vipStarLayout.setVisibility(View.GONE);
         }
      }

      if(this.owner.userPanel != null) {
         this.owner.userPanel.setVisibility(View.VISIBLE);
      }

      if(this.owner.changduCoinText != null) {
         // Both coin counts are shown as plain decimal strings from the session values also copied
         // into PayInfoManager above.
         this.owner.changduCoinText.setText(String.valueOf(session.getMoney()));
      }

      if(this.owner.giftCoinText != null) {
         this.owner.giftCoinText.setText(String.valueOf(session.getGiftMoney()));
      }

      this.owner.refreshSignRedPoint();
      this.owner.userLoggedIn = true;
      if(this.owner.headGridLayout != null) {
         // A positive sessionStatus sets hasNewComment and the badge on head grid item 4; zero or
         // less clears both.
         if(session.sessionStatus > 0) {
            this.owner.hasNewComment = true;
            this.owner.headGridLayout.setItemBadge(this.owner.hasNewComment, 4);
         } else {
            this.owner.hasNewComment = false;
            this.owner.headGridLayout.setItemBadge(this.owner.hasNewComment, 4);
         }
      }

      this.owner.refreshMessageRedPoint();
      this.owner.refreshShelfRedPoint();
   }

   public void onUserInfoFailed() {
      // A failed user-info load only asks the owner to schedule an avatar retry; no session fields
      // or views change here.
      this.owner.scheduleAvatarRetry();
   }
}

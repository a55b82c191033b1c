/*
 * On any message, looks up an activity on the ActivityStack through ShelfHandlerFilter. If it is a
 * BookShelfActivity, it calls setAvatarPoint with the forceRefresh flag fixed at construction. The
 * message content is ignored.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class BookShelfHandler extends Handler {
   final Changdu owner;
   private final boolean forceRefresh;

   BookShelfHandler(Changdu owner, boolean forceRefresh) {
      this.owner = owner;
      this.forceRefresh = forceRefresh;
   }

   @Override
   public void handleMessage(Message msg) {
      BaseActivity activity = ActivityStack.getInstance().findActivity(new ShelfHandlerFilter(this));
      // The instanceof test guards the cast on its own, independent of what the filter accepts.
      if(activity != null && activity instanceof BookShelfActivity) {
         ((BookShelfActivity)activity).setAvatarPoint(this.forceRefresh);
      }

   }
}

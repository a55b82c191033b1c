/*
 * Acts once: on the first layout pass with panelNameView present, it unregisters itself, stores
 * the view's width in contentWidth and posts message 1000 to mainHandler.
 */
package com.tormelin.home;

import android.view.ViewTreeObserver;

class ContentWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
   final Changdu owner;

   ContentWidthListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onGlobalLayout() {
      if(this.owner.panelNameView != null) {
         // Removing the listener first keeps later layout passes from posting the message again.
         this.owner.panelNameView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

         this.owner.contentWidth = this.owner.panelNameView.getWidth();
         if(this.owner.mainHandler != null) {
            this.owner.mainHandler.sendEmptyMessage(1000);
         }
      }

   }
}

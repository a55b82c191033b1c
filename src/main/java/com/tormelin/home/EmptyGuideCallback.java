/*
 * A guide callback whose dismissal handler does nothing, passed to
 * GuideManager.showGuideWithCallback when no follow-up action is wanted.
 */
package com.tormelin.home;

import com.tormelin.common.guide.GuideManager;

class EmptyGuideCallback implements GuideManager.GuideCallback {
   final ShelfGuideListener parent;

   EmptyGuideCallback(ShelfGuideListener parent) {
      this.parent = parent;
   }

   @Override
   public void onGuideDismissed(GuideManager.GuideType type) {
   }
}

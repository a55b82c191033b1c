/*
 * Runs when an ad closes and always clears exitOnBack first. Only when unknownStateCode is 1, the
 * shelf guide has been shown and it is not showing now, it sets the code to -9874. If
 * ReaderFeature is also enabled, it then shows the last guide with a do-nothing callback.
 */
package com.tormelin.home;

import com.tormelin.common.guide.GuideManager;
import com.tormelin.common.guide.GuideManager.GuideType;
import com.tormelin.helper.ReaderFeature;

class ShelfGuideListener implements AdvManager.OnCloseListener {
   final Changdu owner;

   ShelfGuideListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onClose() {
      this.owner.exitOnBack = false;
      if(this.owner.unknownStateCode == 1) {
         if(GuideManager.hasShownGuide(GuideType.shelf)) {
            if(!GuideManager.isGuideShowing(GuideType.shelf)) {
               // The code changes before the feature check, so a later close skips this path
               // unless the code is set back to 1.
               this.owner.unknownStateCode = -9874;
               if(ReaderFeature.isEnabled()) {
                  GuideManager.showGuideWithCallback(Changdu.instance, GuideType.last, new EmptyGuideCallback(this));
               }
            }
         }
      }

   }
}

/*
 * Reacts to the ad lookup result through the owner's pageLoader. An enabled result with a plugin
 * shows the plugin ad with tabChangeCallback, and an enabled result without one shows the image ad
 * for the given duration with tabPageCallback; both set exitOnBack. A disabled result hides the
 * loader, and if the page has already loaded, it also hides the loading view and calls
 * loaderCallback.onClose. The logo view is made visible in every case, even when pageLoader is
 * null.
 */
package com.tormelin.home;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

class PandaAdListener implements PandaPlugin.PandaAdvCallback {
   final Changdu owner;

   PandaAdListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onPandaAdvResult(boolean enabled, String imgPath, long duration, PandaPlugin.PluginInfo plugin, ProtocolData.PandaAdvInfo info) {
      if(owner.pageLoader != null) {
         if(enabled) {
            if(plugin != null) {
               owner.exitOnBack = true;
               owner.pageLoader.showPandaAd(owner, imgPath, plugin, owner.tabChangeCallback);
            } else {
               owner.exitOnBack = true;
               owner.pageLoader.showImageAd(imgPath, duration, info, owner.tabPageCallback);
            }
         } else {
            owner.pageLoader.setHidden(true);
            View loadingView = owner.findViewById(R.id.loading);
            // If the page has not loaded yet, the loading view stays visible and onClose is not
            // called here.
            if(loadingView != null && owner.pageLoader.isPageLoaded()) {
               loadingView.setVisibility(View.GONE);
               if(owner.loaderCallback != null) {
                  owner.loaderCallback.onClose();
               }
            }
         }
      }

      View logoView = owner.findViewById(R.id.image_logo);
      if(logoView != null) {
         logoView.setVisibility(View.VISIBLE);
      }
   }
}

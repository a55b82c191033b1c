/*
 * Runs checkMetaGuide on the owner only when every item id in a Response_3009 reply already
 * appears in the stored "push_id" preference. It also runs when the reply or its item list is
 * null, or when the request fails. An exception during the check is printed and swallowed, so the
 * guide check is then skipped.
 */
package com.tormelin.home;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class AdPushPullListener implements LoadCallback {
   final Changdu owner;

   AdPushPullListener(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void onPulled(int requestId, Object resultObj, NetRequestHandler.RequestOptions requestOptions) {
      this.checkPushIds(requestId, (ProtocolData.Response_3009)resultObj, requestOptions);
   }

   public void checkPushIds(int requestId, ProtocolData.Response_3009 response, NetRequestHandler.RequestOptions requestOptions) {
      try {
         String pushIds = ApplicationInit.appContext.getSharedPreferences("ad_push_id", Context.MODE_PRIVATE).getString("push_id", "");
         if(response != null && response.items != null) {
            // The lookup is a plain substring search on the stored string, so an id of 12 counts
            // as pushed when the string holds 123.
            for(int i = 0; i < response.items.size(); ++i) {
               // an item that was not pushed yet keeps the guide from being checked
               if(pushIds.indexOf((new StringBuilder(String.valueOf(response.items.get(i).id))).toString()) == -1) {
                  return;
               }
            }
         }

         this.owner.checkMetaGuide();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public void onError(int requestId, int errorCode, NetRequestHandler.RequestOptions requestOptions) {
      // A failed request still lets the guide check run.
      this.owner.checkMetaGuide();
   }
}

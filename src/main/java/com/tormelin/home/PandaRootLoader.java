/*
 * Handles a Response_1012 ad lookup reply and reports the outcome to a PandaAdvCallback. A fresh
 * reply is first searched for a plugin entry that PandaPlugin.isPluginAvailable accepts. Only when
 * the plugin list is null or empty does it look for an image ad whose begin and end times bracket
 * the current time and whose file already exists at advFilePath. Any other outcome goes to
 * onError, which clears the cache, reports a negative result and, when a session id exists, sends
 * a new 1012 request answered by PandaInfoCallback.
 */
package com.tormelin.home;

import android.content.Context;
import android.text.TextUtils;

import com.tormelin.AdaptConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.io.File;

class PandaRootLoader implements LoadCallback {
   final PandaPlugin.PandaAdvCallback listener;
   private final String pandaKey;
   final PandaPlugin loader;
   private final Context context;
   private final String cacheDir;
   /**
    * When true, the reply is not examined at all and goes straight to onError.
    */
   private final boolean fromCache;
   private final String advFilePath;

   PandaRootLoader(PandaPlugin loader, boolean fromCache, Context context, PandaPlugin.PandaAdvCallback listener, String cacheDir, String advFilePath, String pandaKey) {
      this.loader = loader;
      this.fromCache = fromCache;
      this.context = context;
      this.listener = listener;
      this.cacheDir = cacheDir;
      this.advFilePath = advFilePath;
      this.pandaKey = pandaKey;
   }

   @Override
   public void onPulled(int requestId, Object resultObj, NetRequestHandler.RequestOptions options) {
      this.handleResponse(requestId, (ProtocolData.Response_1012)resultObj, options);
   }

   public void handleResponse(int requestId, ProtocolData.Response_1012 response, NetRequestHandler.RequestOptions options) {
      boolean handled = false;
      // A reply served from cache is never used for display; it always takes the error path and,
      // with a session, triggers a new request.
      if(response != null && !fromCache) {
         int count;
         int i;
         if(response.pandaRootInfoList != null && !response.pandaRootInfoList.isEmpty()) {
            count = response.pandaRootInfoList.size();
            for(i = 0; i < count; ++i) {
               ProtocolData.PandaRootInfo info = response.pandaRootInfoList.get(i);
               if(info != null && PandaPlugin.isPluginAvailable(this.context, info.name, info.version)) {
                  if(this.listener != null) {
                     // The plugin image path is cacheDir followed directly by the entry's iD, so
                     // "/cache/" with iD 42 gives "/cache/42"; cacheDir needs its trailing
                     // separator.
                     String localPath = this.cacheDir + info.iD;
                     File localFile = new File(localPath);
                     PandaPlugin.PluginInfo pluginInfo = this.loader.new PluginInfo();
                     pluginInfo.detail = info;
                     // An existing non-empty file is handed over at once; otherwise the download
                     // starts and the callback receives a null path, so the listener must cope
                     // with no image yet.
                     if(localFile.exists() && localFile.isFile() && localFile.length() > 0L) {
                        this.listener.onPandaAdvResult(true, localPath, 0L, pluginInfo, (ProtocolData.PandaAdvInfo)null);
                     } else {
                        this.loader.downloadImage(localPath, info.imgSrc);
                        this.listener.onPandaAdvResult(true, (String)null, 0L, pluginInfo, (ProtocolData.PandaAdvInfo)null);
                     }
                  }

                  // The first available plugin sets handled and ends the loop even when there is
                  // no listener, so later entries are never examined.
                  handled = true;
                  break;
               }
            }
         } else if(response.pandaAdvInfoList != null && !response.pandaAdvInfoList.isEmpty()) {
            // Only the first image ad entry is checked.
            ProtocolData.PandaAdvInfo info = response.pandaAdvInfoList.get(0);
            if(info != null) {
               long now = System.currentTimeMillis();
               // Both bounds are inclusive: an ad whose endTime equals the current millisecond
               // still counts.
               if(this.loader.parseTime(info.beginTime) <= now && this.loader.parseTime(info.endTime) >= now) {
                  File advFile = new File(this.advFilePath);
                  // An in-window ad counts only if its file already exists; without the file it
                  // falls through to onError.
                  if(advFile.exists() && advFile.isFile() && advFile.length() > 0L) {
                     if(this.listener != null) {
                        this.listener.onPandaAdvResult(true, this.advFilePath, this.loader.parseDuration(info.duration), (PandaPlugin.PluginInfo)null, info);
                     }

                     handled = true;
                  }
               }
            }
         }
      }

      // nothing usable in the response: treat it like a failed request
      if(!handled) {
         this.onError(requestId, 0, options);
      }

   }

   @Override
   public void onError(int requestId, int errorCode, NetRequestHandler.RequestOptions options) {
      // The cache for pandaKey and the ad file are cleared before the listener hears of the
      // failure.
      this.loader.clearCache(this.pandaKey, this.advFilePath);
      if(this.listener != null) {
         this.listener.onPandaAdvResult(false, (String)null, 0L, (PandaPlugin.PluginInfo)null, (ProtocolData.PandaAdvInfo)null);
      }

      // Without a current session id no new request is sent, so the failure report above is the
      // last callback.
      if(!TextUtils.isEmpty(AppHelper.getCurrentSessionId())) {
         NetWriter writer = new NetWriter();
         writer.append("clientver", ApplicationInit.versionName);
         // The type parameter is 1 when AdaptConfig reports special sort enabled and 0 otherwise.
         writer.append("type", AdaptConfig.getInstance().isSpecialSortEnabled()?1:0);
         String url = writer.url(1012);
         // The new request reuses requestId and pandaKey, and its reply goes to a
         // PandaInfoCallback built with the same context, cacheDir and advFilePath.
         this.loader.requestHandler.requestAsync(NetRequestHandler.RequestType.ACT, requestId, url, ProtocolData.Response_1012.class, null, this.pandaKey, new PandaInfoCallback(this, this.context, this.cacheDir, this.advFilePath), false);
      }

   }
}

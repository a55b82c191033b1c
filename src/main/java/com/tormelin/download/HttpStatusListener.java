/*
 * Turns each HTTP status the engine reports for a request into a result-callback event: 2xx
 * finishes the callback, 4xx and 5xx fail it with code -9, and anything else is only logged.
 */
package com.tormelin.download;

import android.content.Context;

import com.tormelin.changdulib.util.Logger;

class HttpStatusListener extends CookieDownloadCallback {
   final DownloadManager owner;
   private final DownloadUtils.ResultCallback callback;

   HttpStatusListener(DownloadManager owner, Context context, String url, DownloadUtils.ResultCallback callback) {
      super(context, url);
      this.owner = owner;
      this.callback = callback;
   }

   @Override
   public void onStatusChanged(int requestId, int status) {
      Logger.info("sessionId=" + requestId + ",httpStatus=" + status);
      if(status < 200 || status >= 300) {
         // 4xx / 5xx 视为请求失败，其余非 2xx 状态只记录日志
         if(status / 100 != 4 && status / 100 != 5) {
            Logger.info("sessionId = " + requestId + ", httpStatus = " + status);
         } else if(this.callback != null) {
            this.callback.onError(-9, (Exception)null);
         }
      } else if(this.callback != null) {
         this.callback.onFinish(status);
      }

   }
}

/*
 * Runs the sign-in request off the main thread and applies the result on it. onPreExecute clears
 * the owner's signResponse, and doInBackground fills it from getCurrentSignGift only when the
 * network is available. onPostExecute records the sign time for any response, then branches on
 * resultState. 10000 posts a SignInResultHandler message after one second and shows any message
 * and the coin gift; 10003 opens the login screen; other states open sign details when an error
 * message exists. With no response, a network error toast is shown.
 */
package com.tormelin.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.bookshelf.usergrade.SignDetailsActivity;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadHelper;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSession;
import com.fenlevel.pandreader.R;

class SignInTask extends AsyncTask {
   final Changdu owner;

   SignInTask(Changdu owner) {
      this.owner = owner;
   }

   @Override
   protected Object doInBackground(Object... params) {
      return this.checkSignGift((String[])params);
   }

   @Override
   protected void onPostExecute(Object result) {
      this.handleSignResult((Boolean)result);
   }

   @Override
   protected void onPreExecute() {
      super.onPreExecute();
      // Clearing first keeps a response left from an earlier run from being taken as this run's
      // result.
      this.owner.signResponse = null;
   }

   protected Boolean checkSignGift(String... params) {
      if(DownloadHelper.isNetworkAvailable()) {
         // This writes the owner field on the background thread, and onPostExecute reads it on the
         // main thread; without network it stays null and the result is false.
         this.owner.signResponse = this.owner.getCurrentSignGift();
      }

      return this.owner.signResponse != null?Boolean.valueOf(true):Boolean.valueOf(false);
   }

   protected void handleSignResult(Boolean signed) {
      // onPostExecute delegates here, and this method calls the superclass onPostExecute itself.
      super.onPostExecute(signed);
      if(signed.booleanValue()) {
         // The sign time is stored for any response, whatever its resultState.
         NdDataHelper.setLastSignTime(System.currentTimeMillis());
         if(this.owner.signResponse != null) {
            if(this.owner.signResponse.resultState == 10000) {
               this.owner.suspendState = 2;
               (new SignInResultHandler(this)).sendEmptyMessageDelayed(0, 1000L);
               if(!TextUtils.isEmpty(this.owner.signResponse.errMsg)) {
                  ToastUtil.show(this.owner.signResponse.errMsg);
               }

               if(this.owner.signResponse.resultState == 10000) {
                  UserSession.getCurrentUser().sessionValid = true;
                  NdDataHelper.setLastSignTime(System.currentTimeMillis());
                  this.owner.refreshSignRedPoint();
                  // The same gift count drives both the coin-add animation and the gift animation.
                  int giftNum = this.owner.signResponse.getGiftNum;
                  this.owner.showCoinAddAnimation(giftNum);
                  this.owner.animateCoinGift(giftNum);
               }
            } else if(this.owner.signResponse.resultState == 10003) {
               // The login screen's result comes back to the owner under Changdu.REQUEST_LOGIN;
               // the sign button background is reset meanwhile.
               Intent loginIntent = new Intent(this.owner, UserLoginActivity.class);
               this.owner.startActivityForResult(loginIntent, Changdu.REQUEST_LOGIN);
               this.owner.floatLayout.setBackgroundResource(R.drawable.sign_01);
            } else {
               // Without an error message no details screen opens, and only the background is
               // reset.
               if(!TextUtils.isEmpty(this.owner.signResponse.errMsg)) {
                  Intent detailsIntent = new Intent(this.owner, SignDetailsActivity.class);
                  this.owner.startActivity(detailsIntent);
               }

               this.owner.floatLayout.setBackgroundResource(R.drawable.sign_01);
            }
         }
      } else {
         // A false result means no response arrived, either because there was no network or
         // because getCurrentSignGift returned null.
         ToastUtil.show(R.string.comment_sign_network_error);
         this.owner.floatLayout.setBackgroundResource(R.drawable.sign_01);
      }

   }
}

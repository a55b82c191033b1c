/*
 * Handles the delayed message posted after sign-in. It shows the owner's chat suspend view only
 * when AppHelper.isChatSuspendShown returns true for both true and false arguments; otherwise it
 * hides the suspending view.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.helper.AppHelper;

class SignInResultHandler extends Handler {
   final SignInTask signTask;

   SignInResultHandler(SignInTask signTask) {
      this.signTask = signTask;
   }

   @Override
   public void handleMessage(Message msg) {
      if(AppHelper.isChatSuspendShown(true) && AppHelper.isChatSuspendShown(false)) {
         this.signTask.owner.showChatSuspendingView();
      } else {
         this.signTask.owner.hideSuspendingView();
      }

   }
}

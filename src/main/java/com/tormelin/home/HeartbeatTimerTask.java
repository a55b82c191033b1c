/*
 * Each run sends a new message with what set to 1 to the owner's readyHandler, moving the work
 * onto that handler's looper thread.
 */
package com.tormelin.home;

import android.os.Message;

import java.util.TimerTask;

class HeartbeatTimerTask extends TimerTask {
   final Changdu owner;

   HeartbeatTimerTask(Changdu owner) {
      this.owner = owner;
   }

   @Override
   public void run() {
      Message message = new Message();
      message.what = 1;
      this.owner.readyHandler.sendMessage(message);
   }
}

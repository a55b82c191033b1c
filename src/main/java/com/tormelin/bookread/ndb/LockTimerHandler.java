/*
 * Handler that logs every message and forwards it to the activity's onLockTimeout, ignoring the
 * message's what and obj.
 */
package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

import com.tormelin.changdulib.util.Logger;

class LockTimerHandler extends Handler
{
    final ComicActivity activity;
    
    LockTimerHandler(ComicActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg)
    {
    	Logger.debug("lock_timer_Handler");
        activity.onLockTimeout();
    }
}

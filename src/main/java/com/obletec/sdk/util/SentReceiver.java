/*
 * Handles the sent-status broadcast for a message started by SmsSender.sendSms. Only RESULT_OK
 * replaces the owner's preset failure JSON with the success JSON. It then toasts and logs the
 * outcome, opens the owner's condition variable to wake the waiting sender, and unregisters
 * itself.
 */
package com.obletec.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class SentReceiver extends BroadcastReceiver {
    final SmsSender owner;
    SentReceiver( SmsSender caller ) {
        super();
        owner = caller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "";
        switch ( getResultCode() ) {
        case Activity.RESULT_OK:
            msg = "SMS sent";
            // This is written before sendCompleted is opened, so the woken thread reads the
            // success value.
            owner.resultJson = owner.sendSuccessJson;
            break;
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
            msg = "Generic failure";
            break;
        case SmsManager.RESULT_ERROR_NO_SERVICE:
            msg = "No service";
            break;
        case SmsManager.RESULT_ERROR_NULL_PDU:
            msg = "Null PDU";
            break;
        case SmsManager.RESULT_ERROR_RADIO_OFF:
            msg = "Radio off";
            break;
        }
        LogUtil.showToast( owner.context, msg + ", result code = " + getResultCode() );
        LogUtil.warn( "SMSUtil", "SentReceiver：" + msg + ", result code = " + getResultCode() );
        owner.sendCompleted.open();
        owner.context.unregisterReceiver( this );
    }

}

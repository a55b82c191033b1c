/*
 * Turns the result code of an SMS delivery broadcast into a short message. It shows the message as
 * a toast and logs it through the owning SmsSender's context, then unregisters itself.
 */
package com.obletec.sdk.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DeliveredReceiver extends BroadcastReceiver {
    final SmsSender owner;
    DeliveredReceiver( SmsSender caller ) {
        super();
        owner = caller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String msg = "";
        // Codes other than OK and CANCELED leave msg empty, so only the numeric code shows up in
        // the output.
        switch ( getResultCode() ) {
        case Activity.RESULT_OK:
            msg = "SMS delivered";
            break;
        case Activity.RESULT_CANCELED:
            msg = "SMS not delivered";
            break;
        }
        LogUtil.showToast( owner.context, msg + ", result code = " + getResultCode() );
        LogUtil.warn( "SMSUtil", "DeleveredReceiver：" + msg + ", result code = " + getResultCode() );
        owner.context.unregisterReceiver( this );
    }

}

/*
 * Sends one SMS and waits for the outcome. sendSms checks permission and input, registers both
 * receivers, hands the message to SmsManager, then blocks for up to 12 seconds until SentReceiver
 * opens sendCompleted. The result is a JSON string that SentReceiver rewrites through
 * package-private fields.
 */
package com.obletec.sdk.util;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.ConditionVariable;
import android.telephony.SmsManager;

import java.util.HashMap;

public class SmsSender {
    /**
     * Package-private so SentReceiver can copy it into resultJson.
     */
    String sendSuccessJson = "{\"code\":0, \"code_desc\":\"发送成功\"}";
    private String sendFailJson = "{\"code\":1, \"code_desc\":\"发送失败\"}";
    String resultJson = "";
    /**
     * Closed at the start of each send and opened by SentReceiver.
     */
    ConditionVariable sendCompleted = new ConditionVariable();
    BroadcastReceiver sentReceiver = new SentReceiver(this);
    BroadcastReceiver deliveredReceiver = new DeliveredReceiver(this);
    Context context;

    public SmsSender(Context context) {
        this.context = context;
    }

    public String sendSms( HashMap<String, String> sendData ) {
        // 默认发送失败
        resultJson = sendFailJson;
        // Closing first makes block() wait for this send's broadcast rather than pass through on a
        // state left open by an earlier send.
        sendCompleted.close();
        String SENT = "SMS_SENT";
        String DELIVERED = "SMS_DELIVERED";
        PendingIntent sentPI = PendingIntent.getBroadcast( context, 0, new Intent(
                SENT ), 0 );
        PendingIntent deliveredPI = PendingIntent.getBroadcast( context, 0,
                new Intent( DELIVERED ), 0 );

        // A missing key yields null, which isBlank rejects.
        String receiver = sendData.get( "port" );
        String content = sendData.get( "content" );
        try {
            if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission( Manifest.permission.SEND_SMS ) ) {
                // For example, 71 characters of content fails here, before any receiver is
                // registered.
                if ( StringUtil.isBlank( receiver ) || StringUtil.isBlank( content ) ||
                        // 短信内容的长度限制为70
                        content.length() > 70 ) {
                    // 发送失败, 信息不完整
                    resultJson = sendFailJson;
                    LogUtil.warn( "SMSUtil", "receiver info error!" );
                } else {
                    // ---when the SMS has been sent---
                    context.registerReceiver( sentReceiver, new IntentFilter(
                            SENT ) );

                    // ---when the SMS has been delivered---
                    context.registerReceiver( deliveredReceiver,
                            new IntentFilter( DELIVERED ) );


                    SmsManager manager = SmsManager.getDefault();
                    try {
                        manager.sendDataMessage( receiver, null,
                            ( short ) 0, content.getBytes( "UTF-8" ), sentPI,
                            deliveredPI );
                    } catch ( NullPointerException e ) {
                        // 发送数据短信出现空指针异常时，改用发送文本短信
                        manager.sendTextMessage( receiver, null,
                                content, sentPI,
                                deliveredPI );
                    }
                    // 如果在12s内没有return的话，就直接return结果
                    sendCompleted.block( 12 * 1000 );
                }
            } else {
                LogUtil.debug( "SMSUtil", "current user have no permission for send sms!" );
                resultJson = "{\"code\":1, \"code_desc\":\"发送失败，应用没有短信发送权限.\"}";
            }
        } catch ( Exception e ) {
            // Any exception is only printed, and resultJson keeps whatever it held at that point.
            e.printStackTrace();
        }
        return resultJson;
    }
}

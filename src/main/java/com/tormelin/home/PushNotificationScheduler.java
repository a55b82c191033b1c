/*
 * Sets one repeating broadcast alarm for ACTION_PUSH_NOTIFICATION and cancels any previous one
 * first. The interval comes from the stored PushTimeInterval, in hours, which PushMessageTask
 * saves, or from RemoteConfig's custom interval when that is enabled.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;
import com.tormelin.helper.RemoteConfig;

public class PushNotificationScheduler {
    public static final String ACTION_PUSH_NOTIFICATION = "com.tormelin.PushNotificationReceiver.PushNotification";
    public static final int PUSH_NOTIFICATION_ID = 1236;
    public static final String EXTRA_PUSH_NOTIFICATION_FLAG = "push_notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static final int DEFAULT_INTERVAL_HOURS = 4;

    public static void schedulePushNotification() {
        cancelPushNotification();
        SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The stored value counts hours; the default of 4 gives 4 × 60 × 60 × 1000 = 14,400,000
        // ms.
        long interval = sp.getInt("PushTimeInterval", DEFAULT_INTERVAL_HOURS) * 60 * 60 * 1000;
        if (RemoteConfig.getInstance().isCustomIntervalEnabled()) {
            // The custom value replaces the stored one and goes to the alarm as milliseconds.
            interval = RemoteConfig.getInstance().getCustomInterval();
        }
        Intent pushIntent = new Intent(ACTION_PUSH_NOTIFICATION);
        pushIntent.putExtra(EXTRA_PUSH_NOTIFICATION_FLAG, FLAG_ON);

        PendingIntent pushPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager pushAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        pushAlarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, // 基于系统时间，即使处于休眠状态也会触发
                System.currentTimeMillis() + interval, // 第一次触发时间
                interval, // 重复间隔
                pushPendingIntent);
    }

    public static void cancelPushNotification() {
        Intent pushIntent = new Intent(ACTION_PUSH_NOTIFICATION);
        pushIntent.putExtra(EXTRA_PUSH_NOTIFICATION_FLAG, FLAG_OFF);

        PendingIntent pushPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, pushIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager pushAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        pushAlarmManager.cancel(pushPendingIntent);
    }
}

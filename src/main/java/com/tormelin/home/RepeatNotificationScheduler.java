/*
 * Sets a repeating broadcast alarm for ACTION_REPEAT_NOTIFICATION every three days, or at
 * RemoteConfig's custom interval when that is enabled, and can cancel it together with the
 * notification posted under REPEAT_NOTIFICATION_ID. Scheduling doesn't cancel first; an alarm set
 * with a matching pending intent replaces the earlier one.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.helper.RemoteConfig;

public class RepeatNotificationScheduler {

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms; the final multiplication by 1000L runs in long.
     */
    public static final long REPEAT_INTERVAL_MS = 3 * 24 * 60 * 60 * 1000L;
    public static final String ACTION_REPEAT_NOTIFICATION = "com.tormelin.RepeatNotificationReceiver.RepeatNotification";
    public static final int REPEAT_NOTIFICATION_ID = 1236;
    public static final String EXTRA_NOTIFICATION_FLAG = "notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;

    public static void scheduleRepeatNotification() {
        long interval = REPEAT_INTERVAL_MS;
        if (RemoteConfig.getInstance().isCustomIntervalEnabled()){
            // The custom value replaces the three days outright.
            interval = RemoteConfig.getInstance().getCustomInterval();
        }
        Intent repeatIntent = new Intent(ACTION_REPEAT_NOTIFICATION);
        repeatIntent.putExtra(EXTRA_NOTIFICATION_FLAG, FLAG_ON);

        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, repeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager repeatAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // The first trigger comes one full interval from now.
        repeatAlarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, // 基于系统时间，即使处于休眠状态也会触发
                System.currentTimeMillis() + interval, // 第一次触发时间
                interval, // 重复间隔
                repeatPendingIntent);
    }

    public static void cancelRepeatNotification() {
        Intent repeatIntent = new Intent(ACTION_REPEAT_NOTIFICATION);
        repeatIntent.putExtra(EXTRA_NOTIFICATION_FLAG, FLAG_OFF);

        // Request code 0 and the same action match the scheduled pending intent; the FLAG_OFF
        // extra plays no part in the match.
        PendingIntent repeatPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, repeatIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager repeatAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        repeatAlarmManager.cancel(repeatPendingIntent);

        NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // REPEAT_NOTIFICATION_ID equals PushNotificationScheduler.PUSH_NOTIFICATION_ID, 1236, so
        // this also removes a notification posted under that id.
        notificationManager.cancel(REPEAT_NOTIFICATION_ID);
    }
}

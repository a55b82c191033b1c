/*
 * Sets two daily repeating broadcast alarms, at 12:00 and 22:00, that send
 * ACTION_PUSH_APP_NOTIFICATION with the flag extra set to FLAG_ON, and can cancel both. Scheduling
 * always cancels first, so calling it again resets both alarms before their new first trigger
 * times are worked out.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import java.util.Calendar;

public class PushAppNotificationScheduler {
    public static final String ACTION_PUSH_APP_NOTIFICATION = "com.tormelin.PushAppNotificationReceiver.PushAppNotification";
    public static final int PUSH_APP_NOTIFICATION_ID = 5555;
    public static final String EXTRA_PUSH_NOTIFICATION_FLAG = "push_notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int HOURS_PER_DAY = 24;

    public static void schedulePushAppNotifications() {
        cancelPushAppNotifications();

        Intent pushAppIntent = new Intent(ACTION_PUSH_APP_NOTIFICATION);
        pushAppIntent.putExtra(EXTRA_PUSH_NOTIFICATION_FLAG, FLAG_ON);

        // Request code 0 marks the noon alarm and 1 below marks the 22:00 one; the two share the
        // same intent yet stay separate pending intents and alarms.
        PendingIntent pushAppPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, pushAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager pushAppAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // Between triggers lies one day, 24 × 60 × 60 × 1000 = 86,400,000 ms.
        pushAppAlarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, // 基于系统时间，即使处于休眠状态也会触发
                getTimeOfDayMillis(12), // 第一次触发时间
                24L * 60 * 60 * 1000L, // 重复间隔
                pushAppPendingIntent);

        PendingIntent pushAppPendingIntent1 = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 1, pushAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager pushAppAlarmManager1 = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        pushAppAlarmManager1.setRepeating(
                AlarmManager.RTC_WAKEUP, // 基于系统时间，即使处于休眠状态也会触发
                getTimeOfDayMillis(22), // 第一次触发时间
                24L * 60 * 60 * 1000L, // 重复间隔
                pushAppPendingIntent1);
    }

    public static void cancelPushAppNotifications() {
        Intent pushAppIntent = new Intent(ACTION_PUSH_APP_NOTIFICATION);
        pushAppIntent.putExtra(EXTRA_PUSH_NOTIFICATION_FLAG, FLAG_OFF);

        // Extras take no part in Android's intent matching, so this FLAG_OFF intent with request
        // code 0 still matches the noon alarm set above.
        PendingIntent pushAppPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, pushAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager pushAppAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        pushAppAlarmManager.cancel(pushAppPendingIntent);

        PendingIntent pushAppPendingIntent1 = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 1, pushAppIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager pushAppAlarmManager1 = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        pushAppAlarmManager1.cancel(pushAppPendingIntent1);

        NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the posted notification, so a call to schedulePushAppNotifications also clears
        // one already shown.
        notificationManager.cancel(PUSH_APP_NOTIFICATION_ID);
    }

    /**
     * Today's date at the given hour exactly, or tomorrow's if that time has already passed.
     */
    private static long getTimeOfDayMillis(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The test uses <=, so a call at exactly 12:00:00.000 also moves to the next day. Called
        // at 13:00, hour 12 gives tomorrow at 12:00 and hour 22 gives today at 22:00.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }
}

/*
 * Sets one daily repeating broadcast alarm for ACTION_SIGN_NOTIFICATION at 20:00, first firing at
 * the next 20:00 still ahead, and can cancel it along with any notification posted under
 * SIGN_NOTIFICATION_ID. Scheduling calls the cancel first, so it also dismisses a notification
 * already shown.
 */
package com.tormelin.home;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;

import java.util.Calendar;

public class SignNotificationScheduler {
    public static final String ACTION_SIGN_NOTIFICATION = "com.tormelin.home.SignNotificationReceiver";
    public static final int SIGN_NOTIFICATION_ID = 6666;
    public static final String EXTRA_SIGN_NOTIFICATION_FLAG = "push_sign_notification_flag";
    public static final int FLAG_ON = 1;
    public static final int FLAG_OFF = 0;
    public static final int HOURS_PER_DAY = 24;

    public static void scheduleSignNotification() {
        cancelSignNotification();

        Intent signIntent = new Intent(ACTION_SIGN_NOTIFICATION);
        signIntent.putExtra(EXTRA_SIGN_NOTIFICATION_FLAG, FLAG_ON);

        PendingIntent signPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, signIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager signAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        // getTimeOfDayMillis always returns today's 20:00, so the move to tomorrow happens here.
        // Called at 21:30, today's 20:00 has passed and 24 × 60 × 60 × 1000 = 86,400,000 ms is
        // added; exactly 20:00:00.000 also moves on.
        long triggerAtMillis = getTimeOfDayMillis(20);
        if (triggerAtMillis <= System.currentTimeMillis()) {
            triggerAtMillis += HOURS_PER_DAY * 60L * 60 * 1000L;
        }
        signAlarmManager.setRepeating(
                AlarmManager.RTC_WAKEUP, // 基于系统时间，即使处于休眠状态也会触发
                triggerAtMillis, // 第一次触发时间
                24L * 60 * 60 * 1000L, // 重复间隔
                signPendingIntent);
    }

    public static void cancelSignNotification() {
        Intent signIntent = new Intent(ACTION_SIGN_NOTIFICATION);
        signIntent.putExtra(EXTRA_SIGN_NOTIFICATION_FLAG, FLAG_OFF);

        // Intent matching ignores the FLAG_OFF extra, so request code 0 and the action find the
        // alarm set by scheduleSignNotification.
        PendingIntent signPendingIntent = PendingIntent.getBroadcast(
                ApplicationInit.appContext, 0, signIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager signAlarmManager = (AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE);
        signAlarmManager.cancel(signPendingIntent);

        NotificationManager notificationManager = (NotificationManager) ApplicationInit.appContext.
                getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(SIGN_NOTIFICATION_ID);
    }

    private static long getTimeOfDayMillis(int hour) {
        // Unlike the helper of the same name in PushAppNotificationScheduler, this one never moves
        // to the next day; the caller does that.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

}

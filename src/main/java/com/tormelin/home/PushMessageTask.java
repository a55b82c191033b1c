/*
 * Reads the last stored push message id, fetches the next message in the background, and on the UI
 * thread posts it as a notification that is dismissed when tapped. After posting it stores the new
 * id and the server's time interval, which the next fetch and PushNotificationScheduler read back.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.fenlevel.pandreader.R;

/**
 * Fetches a push message using the last stored id (the push poll's PushNotificationReceiver starts
 * it) and posts it as a notification that opens its link, or the main window.
 */
public class PushMessageTask extends AsyncTask<String, Void, ProtocolData.PushMessageResponse> {

    private Context context;

    public PushMessageTask(Context context) {
        this.context = context;
    }

    @Override
    protected ProtocolData.PushMessageResponse doInBackground(String... params) {
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // -1 is the id sent when no message has been stored yet.
        int pushMessageId = sp.getInt("PushMessageId", -1);
        return NdDataHelper.getPushData(pushMessageId);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(ProtocolData.PushMessageResponse result) {
        super.onPostExecute(result);
        // Only a non-null reply with resultState 10000 posts anything or updates the stored
        // values.
        if (result != null && result.resultState == 10000) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.icon, result.title, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            Intent intent = null;
            if (!TextUtils.isEmpty(result.url)) {
                // the main window opens the link, as AppHelper.openHomeWithUrl hands it one
                intent = new Intent(context, Changdu.class);
                intent.putExtra(Changdu.INTENT_URL_KEY, result.url);
            } else {
                // Without a link the notification launches Changdu the way the launcher icon does,
                // in a new or existing task.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setComponent(new ComponentName(context.getPackageName(), "com.tormelin.home.Changdu"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            }
            // The id plus 1236 serves as both request code and notification id; iD 5 gives 1241,
            // so different ids get their own entries and a repeat of the same id replaces its
            // entry.
            PendingIntent stackBuilder = PendingIntent.getActivity(context, (int) result.iD + 1236, intent, 0);
            // An empty title falls back to the app name.
            String title = !TextUtils.isEmpty(result.title) ? result.title
                    : ApplicationInit.appContext.getString(R.string.app_name);
            String content = result.content;
            notification.setLatestEventInfo(context, title, content, stackBuilder);
            notificationManager.notify((int) result.iD + 1236, notification);

            SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            // Saving iD makes the next doInBackground send this id; PushNotificationScheduler
            // reads PushTimeInterval as hours.
            editor.putInt("PushMessageId", (int) result.iD);
            editor.putInt("PushTimeInterval", result.timeInterval);
            editor.commit();
        }
    }
}

/*
 * Runs when the home page reports that it has loaded. It stores arg1 as the activity's state code.
 * If the loading view exists, it hides the view once the ad is finished, registers the activity
 * with PushManager and schedules a HomeStateHandler check 1500 ms later. It also logs the load
 * time once.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.push.PushManager;
import com.fenlevel.pandreader.R;

class HomeLoadedHandler extends Handler {
    final Changdu activity;

    HomeLoadedHandler(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        activity.stateCode = message.arg1;
        View findViewById = activity.findViewById(R.id.loading);
        if (findViewById != null) {
            boolean adFinished;
            if (activity.pageLoader != null) {
                // The ad counts as finished only if the page loader was already marked hidden, as
                // HomeDownloadCallback does on an ad click; otherwise the loading view stays
                // visible.
                adFinished = activity.pageLoader.isHidden();
                activity.pageLoader.setPageLoaded(true);
            } else {
                adFinished = false;
            }
            if (adFinished) {
                // With FLAG_FULLSCREEN as the mask only that bit changes, and the value doesn't
                // contain it, so this leaves fullscreen mode.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            findViewById.setVisibility(adFinished ? View.GONE : View.VISIBLE);
            if (adFinished && activity.loaderCallback != null) {
                activity.loaderCallback.onClose();
            }
            PushManager.getInstance(ApplicationInit.appContext).addListener(activity);
            PushManager.getInstance(ApplicationInit.appContext).setCallback(activity);
            new HomeStateHandler(this).sendEmptyMessageDelayed(0, 1500);
        }
        if (activity.startTime > 0) {
            Logger.e("$$  >>>> loaded: " + (System.currentTimeMillis() - activity.startTime));
            // Setting -1 keeps the elapsed time from being logged again on later messages.
            activity.startTime = -1;
        }
    }
}

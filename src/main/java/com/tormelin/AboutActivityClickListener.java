/*
 * Click handler for the about screen that, when AppHelper.checkState allows it, creates the
 * activity's update checker on first use and asks it to check for an update.
 */
package com.tormelin;

import android.view.View;

import com.tormelin.helper.AppHelper;
import com.tormelin.m.UpdateChecker;

/**
 * Event handler bridge for about page actions.
 */
class AboutActivityClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutActivityClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The check runs only when AppHelper.checkState, given this view's hash code and 1500,
        // returns true.
        if (AppHelper.checkState(view.hashCode(),1500)) {
            // The checker is created once and cached on the activity. The second null test covers
            // create leaving it null.
            if (activity.updateManager == null)
                activity.updateManager = UpdateChecker.create(activity,true,false);
            if (activity.updateManager != null)
                activity.updateManager.checkUpdate(true);
        }
    }
}

/*
 * Finishes the given activity on any click; showExitDialog attaches it to its only button.
 */
package com.tormelin.bookread.ndb.ui;

import android.app.Activity;
import android.content.DialogInterface;

class ExitActivityListener implements DialogInterface.OnClickListener
{
    private final Activity activity;
    
    ExitActivityListener(Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}

/*
 * Dialog click listener that finishes the given activity whichever button was pressed;
 * showTextDialog attaches it to its exit button.
 */
package com.tormelin.bookread.ndb.ui;

import android.app.Activity;
import android.content.DialogInterface;

class CloseActivityListener implements DialogInterface.OnClickListener
{
    private final Activity activity;
    
    CloseActivityListener(Activity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }
}

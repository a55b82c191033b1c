/*
 * Turns confirmNetwork's three buttons into a Boolean result: cancel gives false, while both
 * enable and continue give true. BUTTON1 and BUTTON2 are the platform's positive and negative
 * button codes, and any other code is handled as continue.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.Context;
import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.changdulib.util.NetworkUtils;

class NetworkChoiceListener implements DialogInterface.OnClickListener
{
    private final Callback listener;
    private final Context context;
    
    NetworkChoiceListener(Callback result, Context context)
    {
        this.listener = result;
        this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON2)
        {
            // Cancel
            listener.onResult(false);
        }
        else if (which == DialogInterface.BUTTON1)
        {
            // open network
            NetworkUtils.enableNetwork(context, 2);
            
            // continue
            ComicDialogs.doNothing();
            
            listener.onResult(true);
        }
        else
        {
            // continue
            ComicDialogs.doNothing();
            listener.onResult(true);
        }
    }
}

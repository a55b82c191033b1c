/*
 * For a single-choice list, stores the clicked position as the "index" extra, reports the same
 * position as the result, and cancels the dialog so that one tap closes it.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.Callback;

class IndexIntClickListener implements DialogInterface.OnClickListener
{
    private final Callback listener;
    
    IndexIntClickListener(Callback result)
    {
        listener = result;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.putExtra("index", which);
        listener.onResult(which);
        dialog.cancel();
    }
}

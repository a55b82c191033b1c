/*
 * For a single-choice list, stores the clicked position as the "index" extra, reports the label at
 * that position and cancels the dialog. The array must be the same one the list displays, because
 * the position indexes into it.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.Callback;

class IndexStringClickListener implements DialogInterface.OnClickListener
{
    private final Callback listener;
    private final String[] items;
    
    IndexStringClickListener(Callback result, String[] items)
    {
        listener = result;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        listener.putExtra("index", which);
        listener.onResult((Object)items[which]);
        dialog.cancel();
    }
}

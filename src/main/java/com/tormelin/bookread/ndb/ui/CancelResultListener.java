/*
 * Reports false to the wrapped Callback when its dialog is cancelled, so a cancel counts as a
 * refusal.
 */
package com.tormelin.bookread.ndb.ui;

import android.content.DialogInterface;

import com.tormelin.changdulib.parser.ndb.Callback;

class CancelResultListener implements DialogInterface.OnCancelListener
{
    private final Callback listener;
    
    CancelResultListener(Callback result)
    {
        listener = result;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        listener.onResult(false);
    }
}

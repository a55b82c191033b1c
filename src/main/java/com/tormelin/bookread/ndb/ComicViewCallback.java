/*
 * Receives view shown and hidden notifications from FullScreenController for a ComicActivity; both
 * callbacks are empty, so these notifications currently cause no action.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.common.FullScreenController;

class ComicViewCallback implements FullScreenController.ViewVisibilityListener
{
    final ComicActivity activity;
    
    ComicViewCallback(ComicActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onViewShown(View v)
    {
    }

    @Override
    public void onViewHidden(View v)
    {
    }
}

/*
 * Animation listener that makes prevView the current page. When the animation starts, it swaps
 * currentView and prevView, hides and rewinds nextView, and calls updateViews and onPageChanged.
 * When it ends, it hides the outgoing view, clears animations on both views and resets their
 * scroll to 0.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class ZoomSwapAnimationListener implements Animation.AnimationListener
{
    final ComicActivity activity;
    /**
     * Pairs each end with a start on this listener; an end without a preceding start does nothing.
     */
    private boolean swapPending;
    
    ZoomSwapAnimationListener(ComicActivity activity)
    {
        this.activity = activity;
        swapPending = false;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // reset the views after the previous page slid in
        if (swapPending)
        {
            swapPending = false;
            
            activity.prevView.setVisibility(View.INVISIBLE);
            activity.prevView.clearAnimation();
            activity.prevView.scrollTo(0, 0);
            
            activity.currentView.setVisibility(View.VISIBLE);
            activity.currentView.clearAnimation();
            activity.currentView.scrollTo(0, 0);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {        
        // the previous page becomes the current one
        swapPending = true;
        
        // After the swap, prevView holds the page that is still sliding out; onAnimationEnd hides
        // it.
        ImageView tempView = activity.currentView;
        activity.currentView = activity.prevView;
        activity.prevView = tempView;
        
        activity.nextView.setVisibility(View.INVISIBLE);
        activity.nextView.scrollTo(0, 0);
        
        activity.updateViews();
        
        activity.onPageChanged();
    }
}

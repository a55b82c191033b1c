/*
 * Animation listener that makes nextView the current page. When the animation starts, it swaps
 * currentView and nextView, hides and rewinds prevView, and calls updateViews and onPageChanged.
 * When it ends, it hides the outgoing view, clears animations on both views and scrolls them back
 * to 0.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class SlideSwapAnimationListener implements Animation.AnimationListener
{
    final ComicActivity activity;
    /**
     * Set on start and cleared on end, so the end cleanup runs only once for each start this
     * listener has seen.
     */
    private boolean swapPending;
    
    SlideSwapAnimationListener(ComicActivity activity)
    {
        this.activity = activity;
        swapPending = false;
    }
    
    @Override
    public void onAnimationEnd(Animation animation)
    {
        // reset the views after the next page slid in
        if (swapPending)
        {
            swapPending = false;
            
            activity.nextView.setVisibility(View.INVISIBLE);
            activity.nextView.clearAnimation();
            activity.nextView.scrollTo(0, 0);
            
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
        // the next page becomes the current one
        swapPending = true;
        
        // After the swap, nextView holds the page that is still sliding out; onAnimationEnd hides
        // it.
        ImageView tempView = activity.currentView;
        activity.currentView = activity.nextView;
        activity.nextView = tempView;
        
        activity.prevView.setVisibility(View.INVISIBLE);
        activity.prevView.scrollTo(0, 0);
        
        // Called after the swap, so updateViews and onPageChanged already see the new currentView.
        activity.updateViews();
        
        activity.onPageChanged();
    }
}

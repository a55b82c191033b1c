/*
 * Runnable that hides the activity's page indicator with a 500 ms fade from fully opaque to
 * transparent.
 */
package com.tormelin.bookread.ndb;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

class IndicatorFadeTask implements Runnable
{
    final ComicActivity activity;
    
    IndicatorFadeTask(ComicActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        // Nothing happens when the indicator is null or already invisible or gone, so running the
        // task twice is harmless.
        if (activity.pageIndicator != null && activity.pageIndicator.getVisibility() == View.VISIBLE)
        {
            Animation anim = new AlphaAnimation(1.0f, 0.0f);
            anim.setDuration(500L);
            activity.pageIndicator.startAnimation(anim);
            activity.pageIndicator.setVisibility(View.GONE);
        }
    }
}

/*
 * A Scroller whose five-argument startScroll multiplies the requested duration by a settable
 * factor, so scrolls started that way run slower or faster.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScaledScroller extends Scroller {

    /**
     * scale rate of finish duration
     */
    private double durationScale = 1.0;

    public ScaledScroller(Context context) {
        super(context);
    }

    public ScaledScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    /**
     * set the scale of duration
     */
    public void setDurationScale(double durationScale) {
        this.durationScale = durationScale;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The compound assignment casts the product back to int, truncating: a 333 ms scroll at
        // scale 0.5 becomes 166 ms.
        duration *= durationScale;
        super.startScroll(startX, startY, dx, dy, duration);
    }
}

/*
 * When the animation ends, clears isAnimating, removes the animation from readerView and calls
 * setHEshow(false) on it; start and repeat events are ignored.
 */
package com.tormelin.bookread.text;

import android.view.animation.Animation;

class FadeOutListener implements Animation.AnimationListener {
    final TextViewerActivity activity;

    FadeOutListener(TextViewerActivity to) {
        this.activity = to;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.activity.isAnimating = false;
        this.activity.readerView.clearAnimation();
        this.activity.readerView.setHEshow(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}

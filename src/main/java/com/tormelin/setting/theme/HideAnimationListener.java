package com.tormelin.setting.theme;

import android.view.animation.Animation;

/**
 * Shows the origin layout again once the theme page has slid out.
 */
class HideAnimationListener implements Animation.AnimationListener {
    HideAnimationListener(ThemeFragment fragment) {

        this.fragment = fragment;
    }

    final ThemeFragment fragment;

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only after the slide ends, so the origin layout does not show while the page is
        // still moving.
        fragment.setOriginVisible(true);
    }
}

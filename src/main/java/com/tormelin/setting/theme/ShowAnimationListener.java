/*
 * Listener for the fragment's in-animation. When the animation starts it fills the theme grid
 * through onBackPressed; when it ends it hides the settings layout underneath so only the theme
 * panel shows.
 */
package com.tormelin.setting.theme;

import android.view.animation.Animation;

class ShowAnimationListener implements Animation.AnimationListener {
    ShowAnimationListener(ThemeFragment fragment) {

        this.fragment = fragment;
    }

    final ThemeFragment fragment;

    @Override
    public void onAnimationStart(Animation animation) {
        fragment.onBackPressed();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.setOriginVisible(false);
    }
}

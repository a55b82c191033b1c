/*
 * Handles the back button on the theme panel: it hides the fragment's label view with the out
 * animation, shows the settings layout underneath again, and refreshes the fragment's setting
 * state.
 */
package com.tormelin.setting.theme;

import android.view.View;

import com.fenlevel.pandreader.R;

class BackClickListener implements View.OnClickListener {

    BackClickListener(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    final ThemeFragment fragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clicks on other view ids are ignored, and nothing happens if labelView is null.
            case R.id.back: {
                if (fragment.labelView != null) {
                    fragment.labelView.clearAnimation();
                    fragment.labelView.setVisibility(View.GONE);
                    fragment.labelView.startAnimation(fragment.outAnimation);
                    fragment.setOriginVisible(true);
                    fragment.refreshSettingState();
                }
                break;
            }
        }
    }

}

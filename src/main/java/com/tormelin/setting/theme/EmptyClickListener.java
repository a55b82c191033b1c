/*
 * Click listener holding a ThemeFragment; its onClick falls through to an empty default for every
 * view id, so clicks have no effect.
 */
package com.tormelin.setting.theme;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    EmptyClickListener(ThemeFragment fragment) {
        this.fragment = fragment;
    }

    final ThemeFragment fragment;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default: {
                break;
            }
        }
    }
}

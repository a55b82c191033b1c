/*
 * Click handler that closes the eye-rest screen by calling its finish(), which also plays the
 * fade-out transition.
 */
package com.tormelin.bookread;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final EyestrainActivity activity;

    CloseClickListener(EyestrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();

    }

}

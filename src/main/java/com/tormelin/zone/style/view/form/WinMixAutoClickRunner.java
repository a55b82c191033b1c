/*
 * Runnable that simulates a click on the given target view and logs it. It does nothing when the
 * target is null.
 */
package com.tormelin.zone.style.view.form;

import android.util.Log;
import android.view.View;

class WinMixAutoClickRunner implements Runnable {
    final StyleWinMixFormView view;
    private final View target;

    WinMixAutoClickRunner(StyleWinMixFormView view, View target) {
        this.view = view;
        this.target = target;
    }

    @Override
    public void run() {
        if (null != target) {
            target.performClick();
            Log.i("StyleWinMixFormView", "size=0 performClick");
        }
    }
}

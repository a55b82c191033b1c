/*
 * Click listener that finishes its ColorPickerActivity, so the result code set in finish is
 * delivered to the caller.
 */
package com.tormelin.setting.color;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    FinishClickListener(ColorPickerActivity activity) {

        this.activity = activity;
    }

    final ColorPickerActivity activity;

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}

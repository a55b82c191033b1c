/*
 * Flips the check view's selected state on each click. ConfirmClickListener reads that state
 * later.
 */
package com.tormelin.tips;

import android.view.View;

class CheckToggleListener implements View.OnClickListener {
    final BaseTip tip;

    CheckToggleListener(BaseTip tip) {
        this.tip = tip;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}

/*
 * Forwards a click to the phone card recharge step's onSubmitClick whatever view it is attached
 * to; the clicked view is not passed on.
 */
package com.ralmetix.app;

import android.view.View;

/**
 * 点卡充值页：按钮点击回调函数。
 */
class PhoneCardRechargeClickListener implements View.OnClickListener{
    final iCDPayPhoneCardRechargeStep2 activity;

    PhoneCardRechargeClickListener(iCDPayPhoneCardRechargeStep2 icdPayPhoneCardRechargeStep2) {
        this.activity = icdPayPhoneCardRechargeStep2;
    }

    @Override
    public void onClick(View v) {
        activity.onSubmitClick();
    }
}

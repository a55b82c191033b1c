/*
 * Forwards a button press on the recharge dialog to the activity's onDialogConfirm.
 */
package com.ralmetix.app;

import android.content.DialogInterface;

/**
 * 充值页面对话框按钮点击回调函数。
 */
class ChooseMoneyDialogClickListener implements DialogInterface.OnClickListener {
    final iCDPayChooseMoneyUPPayActivity activity;

    ChooseMoneyDialogClickListener(iCDPayChooseMoneyUPPayActivity icdPayChooseMoneyUPPayActivity) {
        this.activity = icdPayChooseMoneyUPPayActivity;
    }

    /**
     * 此方法将在用户选择对话框的一个按钮的时候被调用。
     */
    @Override
    public void onClick(DialogInterface dlg, int arg) {
        // The button index is ignored, so every button this listener is attached to confirms.
        activity.onDialogConfirm();
    }
}

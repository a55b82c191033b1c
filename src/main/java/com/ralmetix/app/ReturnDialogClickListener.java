package com.ralmetix.app;

import android.content.DialogInterface;

/**
 * 对话框按钮点击回调函数。
 */
class ReturnDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Keeps the holder so the click can reach the activity it belongs to.
     */
    ReturnDialogClickListener(ChooseMoneyHolder chooseMoneyHolder) {
        this.holder = chooseMoneyHolder;
    }

    final ChooseMoneyHolder holder;

    /**
     * 此方法将在用户选择对话框的一个按钮的时候被调用。
     */
    @Override
    public void onClick(DialogInterface dlg, int arg) {
        // Every button of the dialog leads here, whichever was pressed.
        holder.activity.onDialogConfirm();
    }
}

/*
 * Processes recharge messages for RechargePandaCoinNdAction. Message 4010 starts recharge at once,
 * or first asks for confirmation when the saved parameters carry a message_recharge_panda_coin
 * text. Message 4020 shows a String payload as a toast.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.common.ToastUtil;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.fenlevel.pandreader.R;

class RechargePandaCoinHandler extends Handler {
    final RechargePandaCoinNdAction action;

    RechargePandaCoinHandler(RechargePandaCoinNdAction action) {
        this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 4010:
                String message = this.action.savedParams.getParameter("message_recharge_panda_coin");
                // An empty or missing prompt skips the dialog. Otherwise the positive button
                // reaches the same startRecharge call, and the negative button uses the action's
                // dialogListener.
                if (TextUtils.isEmpty(message)) {
                    this.action.startRecharge();
                } else {
                    DialogBuilder.Builder builder = new DialogBuilder.Builder(
                            this.action.getActivity());
                    builder.setTitle(R.string.hite_humoral);
                    builder.setMessage(message);
                    builder.setPositiveButton(R.string.recharge_now,
                           new RechargePandaCoinConfirmListener(this));
                    builder.setNegativeButton(R.string.cancel,
                            this.action.dialogListener);
                    builder.show();
                }
                break;
            case 4020:
                // A null or non-String payload is ignored, and message codes other than 4010 and
                // 4020 do nothing.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.show((String) msg.obj);
                }
                break;
        }
    }
}

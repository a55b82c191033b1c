/*
 * Handles the response to a user-action request of a given FrameUserDoType. onPulled casts the
 * data to Response_7001. Auto-pay requests first update the action's auto-buy status with the
 * extra string. Then, when both the response and the callback exist, resultState selects the
 * outcome: 10000 reports by actionNewStatus, 10003 opens recharge, 10011 shows errMsg in a dialog,
 * and any other state toasts errMsg.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class ReaduserdoUserDoPullCallback implements LoadCallback {
    final ReaduserdoNdAction action;

    private final NdDataConst.FrameUserDoType userDoType;
    private final String extra;

    ReaduserdoUserDoPullCallback(ReaduserdoNdAction action, NdDataConst.FrameUserDoType userDoType, String extra) {
        this.action = action;
        this.userDoType = userDoType;
        this.extra = extra;
    }

    @Override
    public void onPulled(int cmd, Object dataGet, NetRequestHandler.RequestOptions op) {
        onUserDoPulled(cmd, (ProtocolData.Response_7001) dataGet, op);
    }

    public void onUserDoPulled(int cmd, ProtocolData.Response_7001 userDo, NetRequestHandler.RequestOptions op) {
        // This runs before the null check below, so updateAutoBuyStatus can receive a null
        // response.
        if (userDoType == NdDataConst.FrameUserDoType.AUTO_PAY) {
            this.action.updateAutoBuyStatus(userDo, extra);
        }
        if (userDo != null && this.action.callback != null) {
            String toast = null;
            if (userDo.resultState == 10000) {
                if (userDo.actionNewStatus == 1) {
                    this.action.callback.onReadUserDoSuccess(userDo);
                } else if (userDoType != NdDataConst.FrameUserDoType.FLOWER) {
                    this.action.callback.onReadUserDoFail(userDo);
                }
                // For state 10000 the response message is toasted whichever outcome was reported.
                // For 10003 and 10011 the toast stays null, so no toast is shown.
                toast = userDo.message;
                // FLOWER reports success whatever the new status (its callbacks read the status),
                // once: any other status reaches it here, in place of the fail callback.
                if (userDoType == NdDataConst.FrameUserDoType.FLOWER && userDo.actionNewStatus != 1) {
                    this.action.callback.onReadUserDoSuccess(userDo);
                }
            } else if (userDo.resultState == 10003) {
                ActionDispatcher.from(this.action.getActivity()).openRecharge();
            } else if (userDo.resultState == 10011) {
                this.action.showContentDialog(userDo.errMsg);
            } else {
                toast = userDo.errMsg;
            }
            if (!TextUtils.isEmpty(toast)) {
                ToastUtil.show(toast, 17, 0);
            }
        }
    }

    @Override
    public void onError(int cmd, int errCode, NetRequestHandler.RequestOptions op) {
        // Request errors are only logged by command number; the callback is not told.
        Logger.debug(cmd);
    }

}

/*
 * Turns the asynchronous user-info reply into a call on the listener currently held in
 * PaymentState. Success passes money and giftMoney, and failure passes false with zeros. If the
 * listener has been cleared, the reply is dropped.
 */
package com.tormelin.common.payment;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class UserInfoCallback  implements LoadCallback{

    final PaymentCommonImpl owner;

    UserInfoCallback(PaymentCommonImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onPulled(int type, Object data, NetRequestHandler.RequestOptions options) {
        // data is cast to GetUserInfoResponse, the type that the 11001 request asks for.
        updateUserInfo(type,(ProtocolData.GetUserInfoResponse) data, options);
    }
    // 同步余额信息
    public void updateUserInfo(int type, ProtocolData.GetUserInfoResponse rsp, NetRequestHandler.RequestOptions options) {
        if(PaymentState.INSTANCE.payResultCallback != null)
            PaymentState.INSTANCE.payResultCallback.onSelected(true,rsp.money,rsp.giftMoney);
    }
    @Override
    public void onError(int type, int code, NetRequestHandler.RequestOptions options) {
        if(PaymentState.INSTANCE.payResultCallback != null)
            PaymentState.INSTANCE.payResultCallback.onSelected(false,0,0);
    }
}

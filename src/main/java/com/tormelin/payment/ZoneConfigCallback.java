package com.tormelin.payment;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Shows the chapter buy dialog once the zone config is there; its auto-buy setting picks the
 * dialog's auto-buy state.
 */
class ZoneConfigCallback implements LoadCallback<ProtocolData.Response_10011> {
    final PaymentHandler payHandler;
    final NetRequestHandler netHandler;
    final String payTip;

    ZoneConfigCallback(PaymentHandler payHandler, NetRequestHandler netHandler, String payTip) {
        this.payHandler = payHandler;
        this.netHandler = netHandler;
        this.payTip = payTip;
    }

    @Override
    public void onError(int resultCode, int errorCode, NetRequestHandler.RequestOptions options) {
        // Without the config the dialog still shows, with auto-buy state 0.
        payHandler.showPayDialog(netHandler, payTip, 0);
    }

    @Override
    public void onPulled(int resultCode, ProtocolData.Response_10011 data,
                         NetRequestHandler.RequestOptions options) {
        // A null reply counts as no config, like an error.
        payHandler.showPayDialog(netHandler, payTip, data != null ? data.isAutoPandaMulityWML : 0);
    }
}

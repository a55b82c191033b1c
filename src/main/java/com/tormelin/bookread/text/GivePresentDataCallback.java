/*
 * Receives the 40018 response for the present screen, stores it on the activity and redraws the
 * current tab. On error it shows the tab's load-error state instead. Both paths stop the tab's
 * refresh and hide the parent waiting view.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentDataCallback implements LoadCallback<ProtocolData.Response_40018>{

    final GivePresentActivity activity;

    GivePresentDataCallback(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int type, ProtocolData.Response_40018 response, NetRequestHandler.RequestOptions ext) {
        handleResponse(type,response,ext);
    }

    public void handleResponse(int type,ProtocolData.Response_40018 response,NetRequestHandler.RequestOptions ext){
        // The response must be non-null, because setMoney reads its coin after it is stored.
        activity.giftResponse = response;
        activity.refreshContent();
        activity.showEmptyState(activity.currentTab);
        activity.stopRefresh(activity.currentTab);
        activity.setMoney(activity.giftResponse.coin);
        activity.hideParentWaiting();
    }

    @Override
    public void onError(int responseId,int state, NetRequestHandler.RequestOptions ext) {
        activity.showLoadError(activity.currentTab);
        activity.stopRefresh(activity.currentTab);
        activity.hideParentWaiting();
    }
}

/*
 * Receives a 40021 item list for the present screen, stores the response and redraws the current
 * tab. On failure it shows the tab's load-error state instead. Both paths stop the refresh and
 * hide the parent waiting view.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.netprotocol.ProtocolData;

class GivePresentListCallback implements LoadCallback<ProtocolData.Response_40021> {

    final GivePresentActivity activity;

    GivePresentListCallback(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int type, ProtocolData.Response_40021 response, NetRequestHandler.RequestOptions ext) {
        handleListResponse(type,response,ext);
    }

    public void handleListResponse(int type,ProtocolData.Response_40021 response,NetRequestHandler.RequestOptions ext){
        activity.itemResponse = response;
        activity.refreshContent();
        activity.showEmptyState(activity.currentTab);
        activity.stopRefresh(activity.currentTab);
        activity.hideParentWaiting();
        // giftList is replaced only when the response carries items, so a null list keeps the
        // earlier giftList that later pages are appended to. This assignment runs after
        // refreshContent and the other updates.
        if (response.items != null) {
            activity.giftList = response.items;
        }
    }

    @Override
    public void onError(int responseId,int errorCode, NetRequestHandler.RequestOptions ext) {
        activity.showLoadError(activity.currentTab);
        activity.stopRefresh(activity.currentTab);
        activity.hideParentWaiting();
    }
}

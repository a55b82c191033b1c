/*
 * Loads the next page of the book's item list when more is requested. It shows a footer, requests
 * the page through the activity's netManager and waits for the result inline. Any returned items
 * are appended to giftList and pushed to the adapter, and then the footer is removed.
 */
package com.tormelin.bookread.text;

import com.tormelin.common.data.NetRequestHandler;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

class GivePresentMoreRefresh implements RefreshGroup.RefreshCallback {

    final GivePresentActivity activity;

    GivePresentMoreRefresh(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {

        activity.addFooter(activity.forthList, activity.footerView);

        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", activity.bookId);
        // pageIndex is advanced before the request, so after a reset to 1 the first call asks for
        // page 2.
        netWriter.append("pi", ++activity.pagination.pageIndex);
        netWriter.append("ps", activity.pagination.pageSize);

        String url = netWriter.url(40021);
        ProtocolData.Response_40021 response40021 = activity.netManager
                .request(NetRequestHandler.RequestType.ACT, 7001, url.toString(), ProtocolData.Response_40021.class);
        if (response40021 != null) {
            // Items are appended only when resultState equals 10000 and the list is non-empty.
            // giftList must already be non-null.
            if (response40021.resultState == 10000) {
                if (response40021.items != null && response40021.items.size() > 0) {
                    activity.giftList.addAll(response40021.items);
                    activity.itemAdapter.setItems(activity.giftList);
                    activity.itemAdapter.notifyDataSetChanged();
                }
                // The footer is removed on every outcome, including a null response.
                activity.removeFooter(activity.forthList, activity.footerView);
            } else {
                activity.removeFooter(activity.forthList, activity.footerView);
            }
        } else {
            activity.removeFooter(activity.forthList, activity.footerView);
        }
    }

    @Override
    public void onScrollChanged(int paddingTop) {

    }
}

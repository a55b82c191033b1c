/*
 * Click handler for a promotion item: each click sends the item's linkUrl to the activity's
 * onAdClicked, the same path BannerLinkClickListener takes.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class PromoLinkClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    private final ProtocolData.Response_3009_Item item;

    PromoLinkClickListener(BookShelfActivity activity, ProtocolData.Response_3009_Item item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        activity.onAdClicked(item.linkUrl);
    }
}

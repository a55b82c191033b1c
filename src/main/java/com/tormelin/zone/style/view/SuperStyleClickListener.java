/*
 * Click listener for an item of a SuperStyleView that sends the item's action URL to the view's
 * click callback. Unlike the StyleView item listener, it checks no touch flag, merges no extras
 * and passes the view's bundle without a copy. It reports the view stored at construction as the
 * source, not the clicked one.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class SuperStyleClickListener implements View.OnClickListener {
    private final ProtocolData.PortalItem_BaseStyle item;
    private final NdDataConst.FormStyle formStyle;
    private final View view;
    final SuperStyleView styleView;

    SuperStyleClickListener(SuperStyleView styleView, ProtocolData.PortalItem_BaseStyle item, NdDataConst.FormStyle formStyle, View view) {
        this.styleView = styleView;
        this.item = item;
        this.formStyle = formStyle;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (styleView.onStyleClickListener != null && item != null) {
            styleView.onStyleClickListener.onStyleClick(this.formStyle, com.tormelin.helper.format.NumberFormatter.getActionUrl(item), this.view, styleView.bundle);
        }
    }
}

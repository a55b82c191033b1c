/*
 * Click listener for one item of a style view, which hands the item's action URL, its form style
 * and the clicked view to the style view's click callback.
 */
package com.tormelin.zone.style.view;

import android.os.Bundle;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class StyleItemClickListener implements View.OnClickListener {
    private final ProtocolData.PortalItem_BaseStyle item;
    private final NdDataConst.FormStyle formStyle;
    private final Bundle extras;
    private final View clickedView;
    final StyleView styleView;

    StyleItemClickListener(StyleView styleView, Bundle extras, ProtocolData.PortalItem_BaseStyle item, NdDataConst.FormStyle formStyle, View clickedView) {
        this.styleView = styleView;
        this.extras = extras;
        this.item = item;
        this.formStyle = formStyle;
        this.clickedView = clickedView;
    }

    @Override
    public void onClick(View v) {
        // Copies the style view's bundle so the extras merged in below reach only this dispatch;
        // an extras key replaces the same key from the style bundle. The callback runs only while
        // the style view's touchDown flag is set.
        Bundle b = new Bundle(styleView.bundle);
        if (extras != null) b.putAll(extras);
        if (styleView.onStyleClickListener != null && item != null && styleView.touchDown) {
            styleView.onStyleClickListener.onStyleClick(formStyle, com.tormelin.helper.format.NumberFormatter.getActionUrl(item), clickedView, b);
        }
    }
}

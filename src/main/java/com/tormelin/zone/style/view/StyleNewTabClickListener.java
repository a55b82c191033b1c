/*
 * Dispatches the current form's new-tab button action to the style view's click callback, passing
 * the style view itself as the source and its shared bundle without a copy; nothing happens
 * without a current form or a callback.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class StyleNewTabClickListener implements View.OnClickListener {
    final StyleView styleView;

    StyleNewTabClickListener(StyleView styleView) {
        this.styleView = styleView;
    }

    @Override
    public void onClick(View view) {
        ProtocolData.PortalForm form = styleView.getCurrentForm();
        if (form != null && styleView.onStyleClickListener != null) {
            styleView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.toFormStyle(form.style), form.newTabButtonAction, styleView, styleView.bundle);
        }
    }
}

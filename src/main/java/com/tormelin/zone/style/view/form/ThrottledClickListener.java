/*
 * Click listener that calls handleStyleClick on MockTabBaseFormView, passing the view itself as
 * the first argument along with the stored anchor, flag, label and style. It does so only when
 * AppHelper.checkState accepts the click.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.widget.TextView;

import com.tormelin.helper.AppHelper;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Throttled click listener that prevents rapid clicking
 */
class ThrottledClickListener implements View.OnClickListener {
    
    private final View anchor;
    private final boolean flag;
    private final TextView textView;
    private final ProtocolData.PortalItem_Style7 style;
    final MockTabBaseFormView view;

    ThrottledClickListener(MockTabBaseFormView view, View anchor, boolean flag, TextView textView, ProtocolData.PortalItem_Style7 style) {
        this.view = view;
        this.anchor = anchor;
        this.flag = flag;
        this.textView = textView;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's hash code is the key given to checkState, together with 1500 as its
        // second argument.
        if (AppHelper.checkState(v.hashCode(), 1500)) {
            this.view.handleStyleClick(this.view, this.anchor, this.flag, this.textView, this.style);
        }
    }
}

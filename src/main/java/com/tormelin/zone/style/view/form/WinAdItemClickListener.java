/*
 * Single-tap listener for the ad pager. A tap maps the page index onto the form's item list and
 * reports a Style1 item's href to the form's click listener as a WIN_AD click. Down, cancel and up
 * events are ignored.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;

import com.tormelin.common.view.PagerView;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class WinAdItemClickListener implements PagerView.OnSingleTouchListener {
    final StyleWinAdFormView view;

    WinAdItemClickListener(StyleWinAdFormView view) {
        this.view = view;
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUp() {
    }

    @Override
    public void onSingleTap(int index, MotionEvent event) {
        if (null != view.onStyleClickListener && null != view.items && !view.items.isEmpty()) {
            // The modulo wraps indexes past the end of the list: with 3 items, a tap on index 5
            // uses item 2. The empty check keeps the divisor from being zero.
            ProtocolData.PortalItem_BaseStyle item = (ProtocolData.PortalItem_BaseStyle) view.items.get(index % view.items.size());
            // Items of any other style produce no click.
            if (null != item && item instanceof ProtocolData.PortalItem_Style1) {
                ProtocolData.PortalItem_Style1 style1 = (ProtocolData.PortalItem_Style1) item;
                view.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, style1.href, null, view.formBundle);
            }
        }
    }
}

/*
 * Forwards a click on a font store row to FontAdapter.handleItemClick, with the purchase flag,
 * position and price taken from the FontInfo captured when the listener was made.
 */
package com.tormelin.setting;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Holds the item and position as they were at bind time; clicks pass its purchase state and price,
 * not the current list entry.
 */
class FontStoreItemClickListener implements View.OnClickListener {
	final FontAdapter adapter;
    private final ProtocolData.FontInfo fontInfo;
    private final int position;

    FontStoreItemClickListener(FontAdapter adapter, ProtocolData.FontInfo fontInfo, int position) {
    	this.adapter = adapter;
        this.fontInfo = fontInfo;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // If the FontInfo object is changed after binding, the change shows here, because only the
        // reference is held.
        adapter.handleItemClick(fontInfo.hasBuy, position, fontInfo.price);
    }
}

/*
 * On click, hands a gift item's contentHref to ActionDispatcher with a GiftActionCallback, which
 * reaches the form through this listener.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.ActionDispatcher;

class GiftItemClickListener implements View.OnClickListener {

	private final ProtocolData.PortalItem_Style20 item;
	final StyleLinearScrollingGiftFormView formView;
	

	GiftItemClickListener(StyleLinearScrollingGiftFormView holder,  ProtocolData.PortalItem_Style20 item) {
		this.formView = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ActionDispatcher.dispatch(this.item.contentHref, new GiftActionCallback(this));
	}
}

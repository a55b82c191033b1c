/*
 * Sends a top-text item's rightHref to the form's onStyleClickListener as a TOP_TXT click,
 * together with the clicked view and the form bundle.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class TopTxtClickListener implements View.OnClickListener {

	final StyleTopTxtFormView formView;
	private final ProtocolData.PortalItem_Style3 item;

	TopTxtClickListener(StyleTopTxtFormView holder, ProtocolData.PortalItem_Style3 item) {
		this.formView = holder;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		// Skipped when no listener is set or the item is null.
		if (formView.onStyleClickListener != null && item != null) {
			formView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.TOP_TXT,
					this.item.rightHref, view, formView.formBundle);
		}
	}
}

/*
 * Forwards a URL tapped in a detail-web form's text to onStyleClickListener as a DETAIL_WEB click,
 * passing the form rather than the tapped widget. Nothing happens when no listener is set.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.personal.SimpleUrlSpan;

class UrlClickListener implements SimpleUrlSpan.OnUrlClickListener {

	final StyleDetailWebFormView formView;

	UrlClickListener(StyleDetailWebFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onClick(String url, View widget) {
		if (formView.onStyleClickListener != null) {
			formView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.DETAIL_WEB, url,
					formView, formView.formBundle);
		}
	}

}

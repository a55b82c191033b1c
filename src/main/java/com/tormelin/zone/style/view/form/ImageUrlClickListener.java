/*
 * Forwards a URL tapped in an image span to the detail-web form's onStyleClickListener, tagged
 * DETAIL_WEB, with the form itself as the view and its formBundle. Nothing happens when no
 * listener is set.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.zone.personal.SimpleUrlSpan;

class ImageUrlClickListener implements SimpleUrlSpan.OnUrlClickListener {

	final StyleDetailWebFormView.ImageTagHandler holder;

	ImageUrlClickListener(StyleDetailWebFormView.ImageTagHandler holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(String url, View widget) {
		if (holder.formView.onStyleClickListener != null) {
			holder.formView.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.DETAIL_WEB, url,
					holder.formView, holder.formView.formBundle);
		}
	}
}

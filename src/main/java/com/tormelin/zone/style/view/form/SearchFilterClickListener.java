package com.tormelin.zone.style.view.form;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.NdSearchFilterData;

/**
 * A search filter shown above the results: its link goes to the form's style listener, like an
 * item click.
 */
class SearchFilterClickListener implements View.OnClickListener {
	final StyleWinMixFormView view;

	SearchFilterClickListener(StyleWinMixFormView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		Object tag = v.getTag();
		// Expects the filter info as the view's tag. Any other tag, or no style listener, makes
		// the click do nothing.
		if (tag instanceof NdSearchFilterData.SearchFilterInfo && view.onStyleClickListener != null) {
			String href = ((NdSearchFilterData.SearchFilterInfo) tag).href;
			// A filter without a link does nothing.
			if (!TextUtils.isEmpty(href)) {
				view.onStyleClickListener.onStyleClick(NdDataConst.FormStyle.WIN_MIX, href, v, view.formBundle);
			}
		}
	}
}

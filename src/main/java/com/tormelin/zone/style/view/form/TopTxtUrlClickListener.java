/*
 * On click, maps the stored URL through ZoneConfigManager.passThroughUrl and dispatches the result
 * through an ActionDispatcher built from the form's activity.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;
import com.tormelin.zone.style.ZoneConfigManager;

class TopTxtUrlClickListener implements View.OnClickListener {

	final StyleTopTxtFormView formView;
	private final String url;

	TopTxtUrlClickListener(StyleTopTxtFormView holder, String url) {
		this.formView = holder;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		String real = ZoneConfigManager.passThroughUrl(this.url);
		ActionDispatcher.from(formView.getActivity()).dispatch(null, real, null, null, true);
	}
}

package com.tormelin.zone.style.view.form;

import android.view.View;

import com.tormelin.zone.ndaction.ActionDispatcher;

/**
 * Any click reloads the current page through the dispatcher.
 */
class WidgetClickListener implements View.OnClickListener {

	final StyleWidgetMockFormView formView;

	WidgetClickListener(StyleWidgetMockFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onClick(View arg0) {
		ActionDispatcher.from(formView.getActivity()).reload();
	}
}

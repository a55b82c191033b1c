package com.tormelin.zone.style.view.form;

import android.view.View;


/**
 * Any click reloads the current page of the form's StyleLayout.
 */
class WidgetClickListener implements View.OnClickListener {

	final StyleWidgetMockFormView formView;

	WidgetClickListener(StyleWidgetMockFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onClick(View view) {
		formView.reload();
	}
}

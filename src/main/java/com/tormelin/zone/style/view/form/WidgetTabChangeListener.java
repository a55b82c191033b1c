/*
 * Ignores a repeated tap on the already selected tab of the widget form's TabGroup.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.common.view.TabGroup;

class WidgetTabChangeListener implements TabGroup.OnTabClickAgainListener {

	final StyleWidgetMockFormView formView;

	WidgetTabChangeListener(StyleWidgetMockFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onClickAgain(TabGroup tabGroup, int index) {
		// Nothing to do.
	}

}

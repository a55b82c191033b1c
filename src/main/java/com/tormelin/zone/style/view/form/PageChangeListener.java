/*
 * Stores each page the form's pager lands on as "item_page" in the parent StyleView; with no
 * parent the page is not stored.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.style.view.StyleView;

class PageChangeListener implements PagerLayout.OnPagerChangedListener {

	final HeroAreaMoreFormView formView;

	PageChangeListener(HeroAreaMoreFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onPagerChanged(int page) {
		StyleView parent = formView.getStyleView();
		if (parent != null) {
			parent.putIntParam("item_page", page);
		}

	}

}

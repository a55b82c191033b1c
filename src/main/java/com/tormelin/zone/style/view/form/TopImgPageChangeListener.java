/*
 * Stores the top-image pager's current page as "item_page" in the parent StyleView, and skips this
 * when the form has no parent.
 */
package com.tormelin.zone.style.view.form;

import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.style.view.StyleView;

class TopImgPageChangeListener implements PagerLayout.OnPagerChangedListener {

	final StyleTopImgFormView formView;

	TopImgPageChangeListener(StyleTopImgFormView holder) {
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

/*
 * Sizes a scrolling form's items once the icon has been laid out. Each item's width is the screen
 * width minus the icon width and twice paddingLeft, and that same amount becomes its right margin.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

class ItemWidthLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final StyleLinearScrollingFormView formView;

	ItemWidthLayoutListener(StyleLinearScrollingFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onGlobalLayout() {
		// pendingIndex also works as a done flag. While it is 0 the listener retries on each
		// layout pass; once it is non-zero the listener unregisters, so the resize runs only once.
		if (formView.pendingIndex == 0) {
			formView.pendingIndex = formView.paddingLeft
					+ formView.iconView.getWidth() + formView.paddingLeft;
			if (formView.pendingIndex != 0) {
				formView.iconView.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				if (formView.contentLayout != null) {
					int count = formView.contentLayout.getChildCount();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							View itemView = formView.contentLayout.getChildAt(i);
							if (itemView != null) {
								ViewGroup.LayoutParams params = itemView.getLayoutParams();
								if (params != null
										&& params instanceof LinearLayout.LayoutParams) {
									LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
									// With screenWidth 720, paddingLeft 10 and an icon 60 wide,
									// pendingIndex is 80, which gives width 640 and rightMargin
									// 80.
									layoutParams.width = formView.screenWidth
											- formView.pendingIndex;
									layoutParams.rightMargin = formView.pendingIndex;
								}
							}
						}
						// The changed layout params take effect only after a new layout pass.
						formView.contentLayout.requestLayout();
					}
				}
			}
		}
	}

}

/*
 * Gives book covers in the top-image pager touch feedback. A press marks the cover under the
 * finger and keeps it in pressedView, release or cancel clears it, and a single tap clicks the
 * cover.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.common.view.PagerView;
import com.tormelin.zone.style.view.StyleBookCoverView;

class TopImgTouchListener implements PagerView.OnSingleTouchListener {

	final StyleTopImgFormView formView;

	TopImgTouchListener(StyleTopImgFormView holder) {
		this.formView = holder;
	}

	@Override
	public void onSingleTap(int page, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The hit test runs on the adapter's current page, and any view that is not a
		// StyleBookCoverView is ignored.
		View view = formView.findTargetView(formView.adapter.getCurrentPosition(), x,
				y);
		if (view != null && view instanceof StyleBookCoverView) {
			view.performClick();
		}
	}

	@Override
	public void onDown(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		View view = formView.findTargetView(formView.adapter.getCurrentPosition(), x,
				y);
		if (view != null && view instanceof StyleBookCoverView) {
			view.setPressed(true);
			formView.pressedView = view;
		}

	}

	@Override
	public void onCancel() {
		// Clearing pressedView on both cancel and up releases the cover however the gesture ends.
		if (formView.pressedView != null) {
			formView.pressedView.setPressed(false);
			formView.pressedView = null;
		}
	}

	@Override
	public void onUp() {
		if (formView.pressedView != null) {
			formView.pressedView.setPressed(false);
			formView.pressedView = null;
		}
	}

}

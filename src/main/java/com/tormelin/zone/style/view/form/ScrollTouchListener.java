/*
 * Pauses a scrolling form's auto-scroll while a finger is down and shows the content as pressed.
 * On release or cancel it queues the next scroll message and clears the pressed state.
 */
package com.tormelin.zone.style.view.form;

import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {

	final StyleLinearScrollingFormView formView;

	ScrollTouchListener(StyleLinearScrollingFormView holder) {
		this.formView = holder;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (formView.scrollHandler != null) {
				// Removing the pending message 100 stops the next automatic step while the user
				// touches the view.
				formView.scrollHandler.removeMessages(100);
			}

			if (formView.contentView != null) {
				formView.contentView.setPressed(true);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A form with a single item is not rescheduled. The delay is 1000 times animateDelay
			// milliseconds.
			if (formView.itemCount > 1 && formView.scrollHandler != null) {
				formView.scrollHandler.sendEmptyMessageDelayed(100,
						1000 * formView.animateDelay);
			}
			if (formView.contentView != null) {
				formView.contentView.setPressed(false);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (formView.itemCount > 1 && formView.scrollHandler != null) {
				formView.scrollHandler.sendEmptyMessageDelayed(100,
						1000 * formView.animateDelay);
			}
			if (formView.contentView != null) {
				formView.contentView.setPressed(false);
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event to the view's own click and scroll handling.
		return false;
	}

}

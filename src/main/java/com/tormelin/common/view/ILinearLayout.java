package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that tells a listener when it is pressed or released, and lets another take
 * its children's touches first.
 */
public class ILinearLayout extends LinearLayout {

	private OnViewSelectedListener pressedListener;
	private OnTouchInterceptListener interceptListener;

	public ILinearLayout(Context context) {
		super(context);
	}

	public ILinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDispatchSetPressedListener(OnViewSelectedListener listener) {
		pressedListener = listener;
	}

	public void setOnInterceptTouchListener(OnTouchInterceptListener listener) {
		interceptListener = listener;
	}

	@Override
	protected void dispatchSetPressed(boolean pressed) {
		// The listener is called after the children's pressed state is set, on both press and
		// release.
		super.dispatchSetPressed(pressed);
		if (pressedListener != null) {
			pressedListener.onItemSelected(this, pressed);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the listener returns true, the layout takes the gesture and its children receive
		// ACTION_CANCEL.
		if (interceptListener != null && interceptListener.onTouchIntercept(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

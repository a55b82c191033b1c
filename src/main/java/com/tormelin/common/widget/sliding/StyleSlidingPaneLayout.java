package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main window's sliding pane (the side menu under the shelf): sliding can be turned off for
 * tabs without a menu, and with the default compat type a drag that starts on a horizontally
 * scrolling view (a pager) is left to that view.
 */
public class StyleSlidingPaneLayout extends SlidingPaneLayout {

	private boolean slidingEnabled = true;
	private SlidingPaneHelper.TouchTargetResolver resolver;

	public StyleSlidingPaneLayout(Context context) {
		super(context);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSlidingEnable(boolean enabled) {
		// This affects only whether a drag may start. An open pane still closes on a tap.
		slidingEnabled = enabled;
	}

	/** @param type SlidingPaneHelper.TYPE_BASIC or TYPE_DEFAULT */
	public void setSlidingUseCompatType(int type) {
		resolver = SlidingPaneHelper.createResolver(type);
	}

	@Override
	protected boolean canSlide(MotionEvent ev) {
		if (!slidingEnabled || !super.canSlide(ev)) {
			return false;
		}
		// Once open, the resolver is skipped so the pane can always be dragged shut. Without a
		// resolver no touch target is checked.
		return isOpen() || resolver == null || resolver.findTouchTarget(this, ev) == null;
	}
}

package com.tormelin.common.widget.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
<<<<<<< HEAD
 * The main window's sliding pane (the side menu under the shelf): sliding can be turned off for
 * tabs without a menu, and with the default compat type a drag that starts on a horizontally
 * scrolling view (a pager) is left to that view.
 */
public class StyleSlidingPaneLayout extends SlidingPaneLayout {

	private boolean slidingEnabled = true;
	private SlidingPaneHelper.TouchTargetResolver resolver;
=======
 * The main window's sliding pane: sliding can be switched off, and a touch resolver from
 * SlidingPaneHelper keeps drags that start on a horizontally scrolling child for that child.
 */
public class StyleSlidingPaneLayout extends SlidingPaneLayout {

	private boolean slidingEnable = true;

	private SlidingPaneHelper.TouchTargetResolver touchTargetResolver;
>>>>>>> main

	public StyleSlidingPaneLayout(Context context) {
		super(context);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StyleSlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

<<<<<<< HEAD
	public void setOverhangSize(int size) {
		overhangSize = size;
		requestLayout();
	}

	public void setSlidingEnable(boolean enabled) {
		slidingEnabled = enabled;
	}

	/** @param type SlidingPaneHelper.TYPE_BASIC or TYPE_DEFAULT */
	public void setSlidingUseCompatType(int type) {
		resolver = SlidingPaneHelper.createResolver(type);
=======
	public void setSlidingEnable(boolean enable) {
		slidingEnable = enable;
	}

	public void setSlidingUseCompatType(int type) {
		touchTargetResolver = SlidingPaneHelper.createResolver(type);
>>>>>>> main
	}

	@Override
	protected boolean canSlide(MotionEvent ev) {
<<<<<<< HEAD
		if (!slidingEnabled || !super.canSlide(ev)) {
			return false;
		}
		return isOpen() || resolver == null || resolver.findTouchTarget(this, ev) == null;
=======
		if (!slidingEnable) {
			return false;
		}
		return isOpen() || touchTargetResolver == null || touchTargetResolver.findTouchTarget(this, ev) == null;
>>>>>>> main
	}
}
